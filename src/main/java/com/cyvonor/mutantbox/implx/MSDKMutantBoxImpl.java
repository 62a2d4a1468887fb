/*
 * Wraps the SDK's backend calls behind one lazily created instance: each request method fills a
 * request object with Constant.APPID and, where used, Constant.OPID, signs it with an MD5 of its
 * toString, and hands it to the HttpRequest singleton. The HttpListener result is adapted into
 * OnFGSDKCallbackListenner, with the JSON passed through on success and null passed on error.
 * isTestUser chains onto requestForTestUsers, walks the returned JSON as nested maps and reports
 * through onFinish. getIPAddress fetches Constant.IP_URL on a new thread and reports through
 * onIPResult.
 */
package com.cyvonor.mutantbox.implx;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.request.GameInfoRequest;
import com.cyvonor.mutantbox.mode.request.OpenServiceRequest;
import com.cyvonor.mutantbox.mode.request.TestUsersRequest;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MSDKMutantBoxImpl {
	private final static String TAG = MSDKMutantBoxImpl.class.getName();
	/**
	 * Set by getInstance on first use; the constructor is private, so getInstance is the only
	 * creation path inside this class.
	 */
	public static MSDKMutantBoxImpl mutantBoximpl;

	private MSDKMutantBoxImpl() {
	}

	public static MSDKMutantBoxImpl getInstance() {
		if (mutantBoximpl == null) {
			mutantBoximpl = new MSDKMutantBoxImpl();
		}
		return mutantBoximpl;
	}

	/**
	 *
	 * 获取游戏信息
	 */
	public void requestForGameInfo(final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameInfo");
		GameInfoRequest request = new GameInfoRequest();
		request.setApp_id(Constant.APPID + "");
		// The sign is taken last, from toString at this moment, so a field set after this line is
		// not reflected in the digest.
		request.setSign(EncryptUtils.md5(request.toString()));
		HttpRequest.getInstances().requestForGameInfo(request, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				// The error text is dropped and callers get null, so every listener must
				// null-check its argument.
				httpListener.onResult(null);
			}
		});
	}




	/**
	 *
	 *  获取单服信息
	 */
	public void requestForSingalGameOpenService(String serverId, final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		OpenServiceRequest request = new OpenServiceRequest();
		request.setApp_id(Constant.APPID + "");
		request.setOpgame_id(Constant.OPID + "");
		request.setServer_id(serverId);
		request.setSign(EncryptUtils.md5(request.toString()));

		// Logs the full request, sign included, as JSON before it is sent.
		MsgLoger.d(TAG, "获取单服信息：" + JsonUtil.objetcToJson(request));

		HttpRequest.getInstances().requestForSingalGameOpenService(request, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				// As with the other calls, failure reaches the caller only as onResult(null).
				httpListener.onResult(null);
			}

		});

	}


	/**
	 *
	 *  获取公服信息
	 */
	public void requestForGameOpenService(final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		OpenServiceRequest request = new OpenServiceRequest();
		request.setApp_id(Constant.APPID + "");
		request.setOpgame_id(Constant.OPID + "");
		request.setSign(EncryptUtils.md5(request.toString()));

		HttpRequest.getInstances().requestForGameOpenService(request, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				httpListener.onResult(null);
			}

		});

	}


	/**
	 *
	 *
	 *  获取白名单账号
	 */
	public void requestForTestUsers(final OnFGSDKCallbackListenner httpListener) {

		MsgLoger.d(TAG, "requestForTestUsers");

		TestUsersRequest request = new TestUsersRequest();
		request.setApp_id(Constant.APPID + "");
		request.setOpgame_id(Constant.OPID + "");

		// Same signing rule: app_id and opgame_id must be set before the digest is taken.
		request.setSign(EncryptUtils.md5(request.toString()));
		HttpRequest.getInstances().requestForTestUsers(request, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				httpListener.onResult(null);
			}

		});

	}



	public void requestAdvertisements(final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestAdvertisements");
		HttpRequest.getInstances().requestAdvertisements(new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				httpListener.onResult(null);
			}

		});
	}

	/**
	 * The channel string is forwarded unchanged and not part of any signed request here.
	 */
	public void requestAdvertisementsSwitch(String channel, final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestAdvertisementsSwitch");
		//渠道配置开关
		HttpRequest.getInstances().requestAdvertisementsSwitch(channel, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResult(response);
			}

			@Override
			public void onErrorResponse(String err) {
				httpListener.onResult(null);
			}

		});
	}

	/**
	 * Wraps the flag as {"isTestUser": true|false}; if building it throws, the listener gets an
	 * empty object instead, so a missing key must be read as not a test user.
	 */
	public void onFinish(boolean isTestUser,final OnFGSDKCallbackListenner httpListener) {
		try {
			JSONObject object = new JSONObject();
			object.put("isTestUser", isTestUser);
			httpListener.onResult(object);
		}catch (Exception e){
			httpListener.onResult(new JSONObject());
			MsgLoger.d(TAG,e.getMessage());
		}
	}



	public void isTestUser(final OnFGSDKCallbackListenner httpListener){
		requestForTestUsers(new OnFGSDKCallbackListenner(){

			@Override
			public void onResult(JSONObject object) {
				// A failed request delivers null, which becomes the text "null" here; the parsed
				// map is null-checked below before use, and a null map ends in onFinish(false).
				String data = object +"";
				Map map = (Map) JsonUtil.jsonToObject(data, Map.class);
				if(map != null && map.get("data") != null){
					List<?> list = (List<?>) map.get("data");
					Map<?,?> gameInfo = null;
					// Starts false and is never reset, so one match in any entry or instance makes
					// the final result true.
					boolean isTestUser = false;
					for(int i = 0; i<list.size();i++ ){
						gameInfo = (Map<?, ?>) list.get(i);
						// Entries without opgame_instances are skipped rather than treated as
						// errors.
						if(gameInfo == null || gameInfo.get("opgame_instances") == null)continue;
						Map<?,?> opgameInstances = (Map<?, ?>) gameInfo.get("opgame_instances");
						if(opgameInstances != null) {
							for(Map.Entry<?, ?> entry : opgameInstances.entrySet()){
								Map<?,?> instance = (Map<?, ?>) entry.getValue();

								// Both values are compared as strings, so an instance whose op_id
								// or opgame_id came back as a JSON number would not match.
								if((Constant.APPID +"").equals(instance.get("op_id")) && (Constant.OPID +"").equals(instance.get("opgame_id"))){
									String testAccountList = (String) instance.get("test_account");
									if(testAccountList !=null){
										// The split does no trimming, so "a, b" yields " b", which
										// does not equal a uid of "b".
										String[]  testAccounts = testAccountList.split(",");
										// provider: 5 Google Play Games, 2 Facebook, 3 MutantBox, 4 guest
										for(int j = 0; j< testAccounts.length; j++) {
											// Each check needs a stored token and the matching
											// provider, then compares that provider's stored uid
											// with the account.
											if(UTokenStorage.getToken() != null && UTokenStorage.getProvider() == 5 && GPLYloginRespStorage.getUid().equals(testAccounts[j]))
												isTestUser = true;
											if(UTokenStorage.getToken() != null && UTokenStorage.getProvider()  == 2 && FBloginRespStorage.getUid().equals(testAccounts[j]))
												isTestUser = true;
											if(UTokenStorage.getToken() != null && UTokenStorage.getProvider()  == 3 && MBloginRespStorage.getUid().equals(testAccounts[j]))
												isTestUser = true;
											if(UTokenStorage.getToken() != null && UTokenStorage.getProvider()  == 4 && MBguestLoginRespStorage.getUid().equals(testAccounts[j]))
												isTestUser = true;
										}
									}
								}
							}

						}
					}
					// Called once, after every data entry has been scanned, whether or not a match
					// was found.
					onFinish(isTestUser,httpListener);
				}else onFinish(false,httpListener);
			}});

	}

	public void getIPAddress(final OnFGSDKCallbackListenner listener){
		// The blocking HTTP call runs on its own thread, so the listener is invoked from that
		// thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection urlConnection = null;
				InputStream in = null;
				BufferedReader reader = null;
				String line = "";

				String address = Constant.IP_URL;
				try {
					URL url = new URL(address);
					urlConnection = (HttpURLConnection) url.openConnection();
					// Only status 200 counts as success; any other code reports "unknow" with
					// errCode 1.
					int code = urlConnection.getResponseCode();
					if (code == 200) {
						in = urlConnection.getInputStream();
						reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
						StringBuilder response = new StringBuilder();
						// readLine strips line breaks, so a body of "ab\ncd" is reported as
						// "abcd".
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						MsgLoger.d(TAG,"net ip finish");
						onIPResult(address,response.toString(),0,listener);
					}else {
						onIPResult(address,"unknow",1,listener);
					}
				} catch (Exception e) {
					MsgLoger.w(TAG,e.getMessage());
					e.printStackTrace();
					// Any exception, including a malformed URL or failed connect, is reported the
					// same way as a non-200 status.
					onIPResult(address,"unknow",1,listener);
				} finally {
					// Runs after success or failure, closing the stream when one was opened and
					// disconnecting the connection.
					try {
						if (in != null) {
							in.close();
						}
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Reports {"currentIP": ip, "errCode": errCode}, with 0 for success and 1 for failure; if
	 * building the object throws, the exception is only printed and the listener is not called.
	 */
	private void onIPResult(String url , String ip,int errCode ,final OnFGSDKCallbackListenner listener){
		try {
			JSONObject object = new JSONObject();
			object.put("currentIP", ip);
			object.put("errCode", errCode);
			listener.onResult(object);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
