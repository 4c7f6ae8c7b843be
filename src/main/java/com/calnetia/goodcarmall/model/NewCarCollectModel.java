/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarCollectModel implements Serializable
{
}
