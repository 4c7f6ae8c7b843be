package com.calnetia.goodcarmall.adapter;

import android.content.Context;

import com.calnetia.goodcarmall.model.CarSeriesJsonModel;

import java.util.List;

/**
 * Model rows of the chosen series (inner panel of the brand picker).
 */
public class CarSeriesAdapter extends MotorcycleTypeAdapter {

    public CarSeriesAdapter(Context context, List<CarSeriesJsonModel.ResultBean> data) {
        super(context, data);
    }
}
