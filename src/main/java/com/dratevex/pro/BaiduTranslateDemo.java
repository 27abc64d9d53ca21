/*
 * Translation helpers that call two web translation services. translate strips paired HTML tags,
 * builds a signed form body, posts it through HttpConnectionHelper, takes the response as a return
 * value and parses the first result. translateDao hands a GET request to the task factory and
 * returns at once, with the answer arriving through the IDataResult callback.
 */
package com.dratevex.pro;

import android.os.Bundle;
import android.text.Html;

import com.dratevex.base.help.DLog;
import com.pelnodor.task.IDataResult;
import com.pelnodor.task.TaskFactory;
import com.pelnodor.task.TaskHttp;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduTranslateDemo {
	private static final String baseUrl = "http://api.fanyi.baidu.com/api/trans/vip/translate";
	private static final String baseDaoUrl = "http://fanyi.youdao.com/openapi.do";
	private static final  String UTF8="utf-8";
	 private static final String appId = "YOUR_BAIDU_APP_ID";
	    private static final Random random = new Random();
	    private static final String secretKey = "YOUR_BAIDU_SECRET_KEY";

	/**
	 * Replaces each matched pair of an opening tag and its closing tag with the inner text and
	 * recurses until none matches, so nesting unwraps from the outside in: <b><i>x</i></b> becomes
	 * <i>x</i>, then x. Unpaired tags such as <br/> stay, and because dot does not cross line
	 * breaks, a pair spanning lines stays too.
	 */
	public static String removeHtmlTag(String content) {
		Pattern p = Pattern.compile("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>");
		Matcher m = p.matcher(content);
		if(m.find()){
			return removeHtmlTag(content.replaceAll("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>","$2"));
		} else {
			return content;
		}
	}

	public static void translateDao(String from,IDataResult dataResult){
		RequestParams params=new RequestParams();
		params.put("keyfrom", "YOUR_YOUDAO_KEYFROM");
		params.put("key", "YOUR_YOUDAO_KEY");
		params.put("type", "data");
		params.put("doctype", "json");
		params.put("version", "1.1");
		// The query is tag-stripped; the request parameters URL-encode it.
		params.put("q", removeHtmlTag(from));
		// The result is delivered asynchronously through dataResult, so this method returns before any
		// response arrives.
		TaskFactory.getInstance().newTask(dataResult, TaskHttp.HTTP_GET, baseDaoUrl, params);
	}

	/**
	 * @param q
	 * @param fromLang
	 * @param to
	 * @return 译文与识别出的源语言，失败时为 null
	 */

	public static String[] translate(String q,String fromLang,String to){
		try{
			Bundle params=new Bundle();
			String query=removeHtmlTag(q);
			// Cut to 200 characters before both encoding and signing, so the parameter and the
			// signature describe the same text.
			if(query.length()>200){
				query=query.substring(0,200);
			}
			// Only q is URL-encoded here; the signature below is computed over the unencoded
			// query.
			params.putString("q", URLEncoder.encode(query,UTF8));
			params.putString("from",fromLang );
			params.putString("to", to);
			params.putString("appid", appId);

            // The cast applies before the division, so the millisecond count is narrowed to int
            // and then divided by 1000; the same salt goes into both the parameter and the
            // signature.
            int salt = (int)System.currentTimeMillis()/1000;

			params.putString("salt", salt+"");
            //signMD5(appid+q+salt+密钥)
            String signSource = appId + query + salt + secretKey;
            // MD5 over appid, query, salt and secret joined in that order.
            String sign = EslUtility.getMD5(signSource);

			params.putString("sign", sign);

			DLog.logE("req from "+fromLang+"  to "+to);
			StringBuilder sb = new StringBuilder();
			if (params != null) {

				boolean first = true;
				// Bundle key order is unspecified; each entry is written as key=value, joined with
				// &.
				for (String key : params.keySet()) {
					if (first)
						first = false;
					else
						sb.append("&");
					sb.append(key + "=" + params.getString(key));
				}

			}
			HttpConnectionHelper conn=new HttpConnectionHelper(baseUrl,"POST");

			String result= conn.GetResponseString(sb.toString());

			if(result==null){
				return null;
			}
			DLog.logE(Html.fromHtml(result).toString());
			JSONObject resultJson=new JSONObject(result.toString());
			String error_code=resultJson.optString("error_code");
			if(error_code!=null){
				System.out.println("出错代码:" + error_code);
				System.out.println("出错信息:" + resultJson.optString("error_msg"));
			}
			// A missing trans_result or an empty array throws here, and the outer catch turns that
			// into a null return.
			JSONArray array=(JSONArray)resultJson.get("trans_result");
			JSONObject dst=(JSONObject) array.get(0);
			String text= dst.getString("dst");

			// Index 0 is the translated text; index 1 is the source language the service reports,
			// or empty when absent.
			String[]translation=new String[2];
			translation[0]=text;
			translation[1]=resultJson.optString("from");
			return translation;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
