/*
 * Placeholder button with a transparent background, no title and no Activity.
 */
package com.rentefen.fishseed.button;

import com.rentefen.fishseed.R;

public class BlankButton extends AbstractButton{

    public BlankButton(){
        buttonBackground = R.color.transparent;
        buttonTitle = null;
    }
}
