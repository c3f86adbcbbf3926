package vn.welvorio.lvtd.grammar.quickaction;

/**
 * One row of the QuickActionGrammer popup: its id and title.
 */
public class ActionItemGrammer {
	private String title;
	private int actionId = -1;
	private boolean sticky;

	public ActionItemGrammer(int actionId, String title) {
		this.title = title;
		this.actionId = actionId;
	}

	public String getTitle() {
		return this.title;
	}

	public int getActionId() {
		return actionId;
	}

	/**
	 * A sticky item leaves the popup open when picked.
	 */
	public boolean isSticky() {
		return sticky;
	}
}
