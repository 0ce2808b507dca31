/*
 * Displays one question inside a WebView page and relays the student's answers back to the Java
 * model. onCreateView gets the layout from a subclass through inflateView and looks up
 * R.id.question_webview in it. initWebView then loads the MathJax page and exposes AnswerContact
 * to scripts as answerContact. When the page calls onLoadOver, a message goes through WebHandler
 * to showQuestion. showQuestion serializes mQuestion and mQuesBack to JSON and calls the page's
 * showQuestion function. Answer changes come back through onQuesCheckChange, which updates
 * mQuesBack and notifies the OnAnswerChecked listener.
 */
package com.gartaro.school.common.questions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.utils.Debuger;

import framework.utils.GsonGenerator;

import java.io.Serializable;

public abstract class BaseQuestionFragment extends Fragment {

    private final String TAG = "BaseQuestionFragment";
    public static final String BUNDLE_QUESTION = "question";
    public static final String BUNDLE_QUESTION_BACK = "quesback";

    protected QuesbackObj mQuesBack = null;
    protected QuestionObj mQuestion = null;
    protected String mQuestionJson = null;

    private int mQuestionId;

    private WebView mWebView;
    private WebHandler mHandler;

    private final int WHAT_SHOW_QUESTION = 1;

    /**
     * JavascriptInterface methods are called on a WebView background thread. This Handler is
     * created in onCreate, so it is bound to the main thread's looper, and it moves the page
     * update onto that thread, where WebView calls must run.
     */
    private class WebHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_QUESTION:
                    showQuestion();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 管理答题回调
     */
    public interface OnAnswerChecked{
        public void onAnswerChecked(QuesbackObj quesBack);
    }

    private OnAnswerChecked mOnAnswerChecked;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Debuger.log(TAG, "onAttach");
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debuger.log(TAG, "onCreate");
		// mHandler is created only inside this branch, so the page's load callback depends on the
		// fragment having arguments.
		Bundle arg = getArguments();
		if (arg != null) {
			Serializable q = arg.getSerializable(BUNDLE_QUESTION);
			if(q != null){
				mQuestion = (QuestionObj) q;
			}else{
				Debuger.log(TAG,"mQuestion null");
			}
			
            mQuesBack = (QuesbackObj)arg.getSerializable(BUNDLE_QUESTION_BACK);
            if(mQuesBack == null){
            	Debuger.log(TAG,"mQuesback null");
            }
            mHandler = new WebHandler();
		}
	}
    
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	// A saved state replaces the question and quesback read from the arguments in onCreate, so
    	// edits to mQuesBack made before a recreation are kept.
    	if(savedInstanceState != null){
    		mQuestion = (QuestionObj) savedInstanceState.getSerializable(BUNDLE_QUESTION);
    		mQuesBack = (QuesbackObj)savedInstanceState.getSerializable(BUNDLE_QUESTION_BACK);
    	}
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUNDLE_QUESTION, mQuestion);
		outState.putSerializable(BUNDLE_QUESTION_BACK, mQuesBack);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // onLoadOver uses mHandler, so a load callback that arrives after this point would hit a
        // null handler.
        mHandler = null;
    }
    
    @Override
    public void onDestroyView() {
    	// mQuestion must be non-null here, because its id is logged. Loading about:blank before
    	// destroy stops the current page, and clearing the field makes showQuestion skip loadUrl
    	// from then on.
    	Debuger.log(TAG, "onDestroyView:"+mQuestion.questionId);
    	mWebView.clearCache(true);
    	mWebView.loadUrl("about:blank");
    	mWebView.destroy();
    	mWebView = null;
        super.onDestroyView();
    }

    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	Debuger.log(TAG, "onCreateView:");
        View view = inflateView(inflater, container, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.question_webview);
        initWebView(mWebView);
        return view;
    }

    /**
     * Inflate the view of the fragment
     */
    protected abstract View inflateView(LayoutInflater inflater,
                                        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView(WebView webView) {
        if (webView != null) {
        	// The JavaScript bridge name "answerContact" must match the name the page script
        	// calls. The page signals that it is ready through onLoadOver, which in turn triggers
        	// showQuestion.
        	Debuger.log(TAG, "initWebView:"+mQuestion.questionId);
            webView.setWebChromeClient(new MyWebChromeClient(webView) {

            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(MyApplication.MATHJAX(getActivity()));
            webView.addJavascriptInterface(new AnswerContact(), "answerContact");
        }
    }
    
    public void updateQuesback(QuesbackObj quesback){
    	mQuesBack = quesback;
    }
    
    /**
     * The question JSON is cached after the first serialization, while mQuesBack is serialized
     * again on each call so that the latest answers are sent. Here canAnswer and showAnwser are
     * both true; the no-argument showQuestion passes both as false.
     */
    public void showAnswer(){
    	Gson gson = GsonGenerator.generate();
        if(mQuestionJson == null){
        	mQuestionJson = gson.toJson(mQuestion);
        }
        String json = gson.toJson(mQuesBack);
        Debuger.log(TAG, "show answer:"+json);
        showQuestion(mQuestionJson, json,true,true);
    }

    protected void showQuestion(){
        Gson gson = GsonGenerator.generate();
        if(mQuestionJson == null){
        	mQuestionJson = gson.toJson(mQuestion);
        }
        String json = gson.toJson(mQuesBack);
        showQuestion(mQuestionJson, json,false,false);
    }

    /**
     * Builds a javascript: URL that calls the page function. Each string is escaped and wrapped in
     * single quotes, and the booleans are concatenated as the literals true and false.
     */
    protected void showQuestion(String question, String answer, boolean canAnswer
    		,boolean showAnwser) {
        String url = "javascript:gartaro.contact.answer.showQuestion('" + escapeJsString(question) + "','"
                + escapeJsString(answer) + "'," + canAnswer+","+ showAnwser + ")";

        Log.d(TAG, "showQuestion url:");
        Log.d(TAG, url);

        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public QuesbackObj getQuesBack(){
    	return mQuesBack;
    }
    
    public QuestionObj getQuestion(){
    	return mQuestion;
    }

    public void setQuestionId(int qId) {
        this.mQuestionId = qId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    /**
     * Exposed to the page as answerContact, so its annotated methods run on the WebView's bridge
     * thread and not on the main thread.
     */
    private final class AnswerContact {

        @JavascriptInterface
        public void onLoadOver() {
            Log.d(TAG, "onLoadOver:"+mQuestion.questionId);
            mHandler.sendEmptyMessage(WHAT_SHOW_QUESTION);
        }

        @JavascriptInterface
        public void onQuesCheckChange(String qId, String sqId, String answers) {
            Log.d(TAG, "onQuesCheckChange" + qId + " " + sqId + " " + answers);
            int iQuesIndex = 0;
            int iQuesId = 0;
            try {
                iQuesIndex = Integer.parseInt(sqId);
                iQuesId = Integer.parseInt(qId);
            } catch (NumberFormatException e) {
                Debuger.log(TAG, e.getMessage());
                return;
            }

            if (iQuesId != mQuesBack.getQuestionId()) {
                Debuger.log(TAG, "qId != mQuesBack.getQuestionId()");
                return;
            }

            int[] choices = getAnswers(answers);

            // The answer container is created on first use, so the first answer recorded for a
            // question starts from an empty container.
            QuesbackObj.QuesbackAnswer back = mQuesBack.getQuesbackAnswer();
            if(back == null){
            	back = new QuesbackObj.QuesbackAnswer();
            	mQuesBack.setQuesbackAnswer(back);
            }
            // -99 marks the question's own choices rather than a sub-question
            if (iQuesIndex == -99) {
            	back.setQuesbackChans(choices);
            } else {
            	back.addSmallQuesbackAnswer(iQuesIndex, choices);
            }

            if (mOnAnswerChecked != null) {
                mOnAnswerChecked.onAnswerChecked(mQuesBack);
            }
        }

        /**
         * 从Answers字符串里得到选择数组
         */
        private int[] getAnswers(String answers) {
            String replace1 = answers.replace("[", "");
            String replace = replace1.replace("]", "");
            String[] split = replace.split(",");
            int[] result = new int[split.length];
            int i = 0;
            for (String s : split) {
                try {
                    result[i] = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    Debuger.log(TAG, "getAnswers:"+e.getMessage());
                }
                i++;
            }

            return result;
        }
    }

    public void setOnAnswerChecked(OnAnswerChecked onAnswerChecked) {
        this.mOnAnswerChecked = onAnswerChecked;
    }

    /**
     * Only logs when loading reaches 100 percent; it does not change how the page loads.
     */
    class MyWebChromeClient extends WebChromeClient {

        private WebView mWebView;

        public MyWebChromeClient(WebView webView) {
            mWebView = webView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress == 100) {
                Log.d(TAG, "newProgress "+mQuestion.questionId);
            }
        }
    }
}
