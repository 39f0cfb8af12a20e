/*
 * Plain data holder for one map marker. It has a position fixed when the object is created, plus
 * settable title, snippet, anchor, offset, custom view and bitmap for code that draws the marker.
 */
package kr.dratatix.mcomaster.util;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class MarkerItem {

	/**
	 * Has no setter; the position is final in practice once the constructor has run.
	 */
	private LatLng mPosition;

    private String mTitle;
    private String mSnippet;
    /**
     * Anchors and offsets stay 0 until set; title, snippet, view and bitmap stay null.
     */
    private float mAnchorX;
    private float mAnchorY;
    private View mMarker;
    private Bitmap mImage;
    private int mOffsetX;
    private int mOffsetY;
    

    /**
     * LatLng clamps latitude to between -90 and 90 and wraps longitude into the range from -180 up
     * to 180, so out-of-range input is adjusted rather than rejected.
     */
    public MarkerItem(double latitude, double longitude) {
        mPosition = new LatLng(latitude, longitude);

    }	

    public LatLng getPosition() {
        return mPosition;
    }
	
    
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
    
    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public void setAnchorX(float anchorX) {
        mAnchorX = anchorX;
    }
    
    public float getAnchorY() {
        return mAnchorY;
    }

    public void setAnchorY(float anchorY) {
        mAnchorY = anchorY;
    }
    
    public View getMarker() {
        return mMarker;
    }

    public void setMarker(View marker) {
        mMarker = marker;
    }
    
    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }    
    
    public int getOffsetX()  {
    	return mOffsetX;
    }
    
    public void setOffsetX(int x)  {
    	mOffsetX = x;
    }
    
    public int getOffsetY()  {
    	return mOffsetY;
    }
    
    public void setOffsetY(int y)  {
    	mOffsetY = y;
    }    
}
