/*
 * Switch listener that is also bound to a ViewFlow and told of scroll offsets.
 */
package vn.com.welvorio.picture.object;

public interface FlowIndicator extends ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	
    public void onScrolled(int h, int v, int oldh, int oldv);
}
