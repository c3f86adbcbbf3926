/*
 * Plain mutable holder for one pie-chart slice, with public fields and no logic.
 */
package vn.welvorio.lvtd.test.util;

public class PieDetailsItem {
	public int Color;
	public float Percent;
	public int Count;
	public String Label;
}
