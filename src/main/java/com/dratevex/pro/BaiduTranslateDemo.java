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
	    private static final String token = "YOUR_BAIDU_SECRET_KEY";

	/**
	 * Strips matching open and close tag pairs, keeping inner text, and repeats until none match;
	 * unpaired or self-closing tags are left as they are.
	 */
	public static String removeHtmlTag(String content) {
		Pattern p = Pattern.compile("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>");
		Matcher m = p.matcher(content);
		if(m.find()){
			// Recursing handles nested pairs, since one pass only removes the outer tags, e.g.
			// "<b><i>x</i></b>" gives "<i>x</i>" first.
			return removeHtmlTag(content.replaceAll("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>","$2"));
		} else {
			return content;
		}
	}

	public static void translateDao(String from,IDataResult idr){
		RequestParams rps=new RequestParams();
		rps.put("keyfrom", "YOUR_YOUDAO_KEYFROM");
		rps.put("key", "YOUR_YOUDAO_KEY");
		rps.put("type", "data");
		rps.put("doctype", "json");
		rps.put("version", "1.1");
		// The query is tag-stripped; the request parameters URL-encode it.
		rps.put("q", removeHtmlTag(from));
		// The result is delivered asynchronously through idr, so this method returns before any
		// response arrives.
		TaskFactory.getInstance().newTask(idr, TaskHttp.HTTP_GET, baseDaoUrl, rps);
	}

	/**
	 * @param q
	 * @param fromLang
	 * @param to
	 * @return 译文与识别出的源语言，失败时为 null
	 */

	public static String[] translate(String q,String fromLang,String to){
		try{
			Bundle b=new Bundle();
			String s=removeHtmlTag(q);
			// Input over 200 characters is cut, e.g. 350 characters send only the first 200.
			if(s.length()>200){
				s=s.substring(0,200);
			}
			b.putString("q", URLEncoder.encode(s,UTF8));
			b.putString("from",fromLang );
			b.putString("to", to);
			b.putString("appid", appId);

            // The cast applies before the division, so the millisecond clock is truncated to int
            // first and the salt is not a clean seconds value.
            int salt = (int)System.currentTimeMillis()/1000;

			b.putString("salt", salt+"");
            //signMD5(appid+q+salt+密钥)
            String md5 = appId + s + salt + token;
            String md5Str = EslUtility.getMD5(md5);

			b.putString("sign", md5Str);

			DLog.logE("req from "+fromLang+"  to "+to);
			StringBuilder sb = new StringBuilder();
			// The parameters are joined as key=value pairs split by '&', in bundle key order.
			if (b != null) {

				boolean first = true;
				for (String key : b.keySet()) {
					if (first)
						first = false;
					else
						sb.append("&");
					sb.append(key + "=" + b.getString(key));
				}

			}
			HttpConnectionHelper conn=new HttpConnectionHelper(baseUrl,"POST");

			String result= conn.GetResponseString(sb.toString());

			// A null response means no result reached this code, and the caller receives null.
			if(result==null){
				return null;
			}
			DLog.logE(Html.fromHtml(result).toString());
			JSONObject resultJson=new JSONObject(result.toString());
			String error_code=resultJson.optString("error_code");
			// optString returns an empty string when the key is absent, so this branch is entered
			// even on success.
			if(error_code!=null){
				System.out.println("出错代码:" + error_code);
				System.out.println("出错信息:" + resultJson.optString("error_msg"));
			}
			// A missing trans_result throws here and is caught below, giving null.
			JSONArray array=(JSONArray)resultJson.get("trans_result");
			JSONObject dst=(JSONObject) array.get(0);
			String text= dst.getString("dst");

			// Index 0 holds the translation, index 1 the source language the service reports.
			String[]ss=new String[2];
			ss[0]=text;
			ss[1]=resultJson.optString("from");
			return ss;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
