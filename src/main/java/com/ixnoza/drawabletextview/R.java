package com.ixnoza.drawabletextview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int drawableBottomHeight = 2130968899;

    public static final int drawableBottomWidth = 2130968900;

    public static final int drawableEndHeight = 2130968902;

    public static final int drawableEndWidth = 2130968903;

    public static final int drawableStartHeight = 2130968908;

    public static final int drawableStartWidth = 2130968909;

    public static final int drawableTopHeight = 2130968913;

    public static final int drawableTopWidth = 2130968914;

    public static final int enableCenterDrawables = 2130968943;

    public static final int enableTextInCenter = 2130968946;

    private attr() {}
  }

  public static final class styleable {
    public static final int DrawableTextView_drawableBottomHeight = 0;

    public static final int DrawableTextView_drawableBottomWidth = 1;

    public static final int DrawableTextView_drawableEndHeight = 2;

    public static final int DrawableTextView_drawableEndWidth = 3;

    public static final int DrawableTextView_drawableStartHeight = 4;

    public static final int DrawableTextView_drawableStartWidth = 5;

    public static final int DrawableTextView_drawableTopHeight = 6;

    public static final int DrawableTextView_drawableTopWidth = 7;

    public static final int DrawableTextView_enableCenterDrawables = 8;

    public static final int DrawableTextView_enableTextInCenter = 9;

    public static final int[] DrawableTextView = {
      0x7f040143, 0x7f040144, 0x7f040146, 0x7f040147, 0x7f04014c, 0x7f04014d, 0x7f040151, 0x7f040152,
      0x7f04016f, 0x7f040172
    };

    private styleable() {}
  }
}
