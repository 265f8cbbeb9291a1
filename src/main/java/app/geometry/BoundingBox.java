/*
 * Holds a rectangle's edges and a separate start/end point pair in public fields; every size is a
 * plain difference and nothing checks that right ≥ left.
 */
package app.geometry;

public class BoundingBox {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int startX;
    public int endX;
    public int startY;
    public int endY;

    public int getCenterX (){
        // Integer division rounds the half-width toward zero, so left 10 and right 15 give a
        // center of 12.
        return left + getWidth()/2;
    }

    public int getCenterY (){
        return top + getHeight()/2;
    }

    public int getWidth()
    {
        return right - left;
    }

    public int getDeltaY()
    {
        return endY - startY;
    }

    public int getDeltaX()
    {
        return endX - startX;
    }
    public int getHeight()
    {
        return bottom - top;
    }
}
