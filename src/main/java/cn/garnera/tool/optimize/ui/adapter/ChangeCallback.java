package cn.garnera.tool.optimize.ui.adapter;

/**
 * 列表条目移除之后回调
 *
 */
public interface ChangeCallback {

    /**
     * 条目移除之后调用
     */
    void onChanged();
}
