/*
 * Marker data for map clustering: the position is fixed at construction, while the title and
 * vehicle fields are filled in afterwards through setters and stay null until then.
 */
package kr.dratatix.mcomaster.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    /**
     * Returned by getTitle for the clustering library; null unless setTitle was called.
     */
    private String mTitle;
    private String mStatus;
    private String mCarIndex;
    private String mRecvDt;
    private String mCarStatus;

    /**
     * Builds the LatLng once; there is no setter, so moving the item means creating a new one.
     */
    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmCarIndex() {
        return mCarIndex;
    }

    public void setmCarIndex(String mCarIndex) {
        this.mCarIndex = mCarIndex;
    }

    public String getmRecvDt() {
        return mRecvDt;
    }

    public void setmRecvDt(String mRecvDt) {
        this.mRecvDt = mRecvDt;
    }

    public String getmCarStatus() {
        return mCarStatus;
    }

    public void setmCarStatus(String mCarStatus) {
        this.mCarStatus = mCarStatus;
    }

    /**
     * No snippet is kept, so this always returns null.
     */
    @Override
    public String getSnippet() {
        return null;
    }
}
