// Stand-in for dhaval2404 colorpicker's DismissListener: told when the picker closes.
package com.github.dhaval2404.colorpicker.listener;

public interface DismissListener {

    void onDismiss();
}
