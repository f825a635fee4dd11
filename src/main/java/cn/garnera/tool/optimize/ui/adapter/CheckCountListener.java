package cn.garnera.tool.optimize.ui.adapter;

/**
 * 选中状态改变监听
 *
 */
public interface CheckCountListener {
    /**
     * 选中，取消选中之后再调用
     */
    void onSelectedCountChanged(int count);
}
