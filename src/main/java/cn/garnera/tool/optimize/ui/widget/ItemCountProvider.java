package cn.garnera.tool.optimize.ui.widget;

public interface ItemCountProvider {
    /**
     * @return the current item count
     */
    public int getCount();
}
