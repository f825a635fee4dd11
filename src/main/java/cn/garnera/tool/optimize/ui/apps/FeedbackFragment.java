/*
 * Sends user feedback. The send button reads a required content field and an optional contact
 * field, then builds a UTF-8 URL-encoded form with device details. It shows a non-cancelable
 * progress dialog and posts the form with a FeedbackCallback. The request is tagged with this
 * fragment so that onDestroy can cancel it through RequestManager.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.http.HttpRequest;
import cn.garnera.lib.http.RequestManager;
import cn.garnera.lib.http.RequestMethod;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.AgentInfoUtil;
import cn.garnera.tool.optimize.monitor.NetworkMonitor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Set while a send is in progress; FeedbackCallback acts only when it is non-null, and it
     * clears the field.
     */
    ProgressDialog progressDialog = null;
    
    @Override
    public void onClick(View view) {
        
        int id = view.getId();
        
        if (id == R.id.tv_title_back) {
            getActivity().finish();
        } else if (id == R.id.tv_send) {
            
            // 主文本输入框对象
            EditText contentInput = findView(R.id.et_main);
            // 辅助文本输入框对象
            EditText contactInput = findView(R.id.et_second);
            
            // 主文本输入框内容
            String content = contentInput.getText().toString();
            
            // Empty content stops here with a toast, before any network check or dialog.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getActivity(), R.string.input_content_can_not_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 辅助文本输入框内容
            String qqOrEmail = contactInput.getText().toString();
            
            // Without a connection nothing is built or sent; only a toast is shown.
            if (NetworkMonitor.getInstance().isConnected()) {
                // Joins four values with "|" in the order agent info, brand, product, OS release;
                // with agent "x", brand "abc", product "p1" and release "5.1" the result is
                // "x|abc|p1|5.1".
                String agent = AgentInfoUtil.getAgentInfo(getActivity()) + "|"
                        + Build.BRAND + "|"
                        + Build.PRODUCT + "|"
                        + Build.VERSION.RELEASE;
                List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
                valuePairs.add(new BasicNameValuePair("content", content));
                valuePairs.add(new BasicNameValuePair("agent", agent));
                valuePairs.add(new BasicNameValuePair("appid", "8"));
                // The contact is optional and is sent under the key "qq" only when it is
                // non-empty.
                if (!TextUtils.isEmpty(qqOrEmail)) {
                    valuePairs.add(new BasicNameValuePair("qq", qqOrEmail));
                }
                try {
                    // The dialog is shown before the request starts, so the callback finds it set.
                    // Back presses and outside touches cannot dismiss it, which leaves closing it
                    // to the callback or onDestroy.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.sending));
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(valuePairs, "UTF-8");
                    HttpRequest feedbackRequest = new HttpRequest();
                    // The tag must be this fragment, because onDestroy cancels requests by the
                    // same object.
                    feedbackRequest.setTag(this);
                    feedbackRequest.setUrl("http://feedback.example/index.php?m=inter&a=add_feedback");
                    feedbackRequest.setEntity(entity);
                    feedbackRequest.setMethod(RequestMethod.POST);
                    feedbackRequest.setCallback(new FeedbackCallback(this));
                    feedbackRequest.execute();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShortToastRes(activity, R.string.no_net_connect);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Sets the host window background to white as a side effect of creating this view.
        getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        View view = inflater.inflate(R.layout.layout_feedback, null);
        setClickListeners(view, this, R.id.tv_title_back, R.id.tv_send);
        return view;
    }
    
    @Override
    public void onDestroy() {
        RequestManager.getInstance().cancelRequests(this);
        // The open dialog closes with the page. Clearing this makes a callback arriving after
        // destroy skip all toasts and the finish call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
