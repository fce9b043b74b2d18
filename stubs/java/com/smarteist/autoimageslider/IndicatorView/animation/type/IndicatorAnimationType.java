/* Stand-in for the auto image slider: indicator styles. The slider draws the fill style. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    FILL
}
