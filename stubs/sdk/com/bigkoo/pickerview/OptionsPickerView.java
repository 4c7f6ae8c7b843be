// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the app only declares a field of this
// type, so the type alone is given.
package com.bigkoo.pickerview;

public class OptionsPickerView {
}
