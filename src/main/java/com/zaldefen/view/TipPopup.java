package com.zaldefen.view;

/**
 * BasePopupWindow under the type name the add-device guide uses.
 */
public abstract class TipPopup extends BasePopupWindow {
}
