/*
 * Runs each API request off the calling thread and delivers its outcome on the thread that built
 * this object. Every public method submits a Runnable to a three-thread pool. The Runnable calls
 * the matching SyncApiImpl method, wraps the result or ApiException in a CallbackMessage and posts
 * it to ResponseHandler, which then calls onSuccess or onError. The token field is the shared
 * state: login writes it from a worker thread, and every call that takes a token reads it when its
 * task runs, so those calls should be issued after login's onSuccess arrives.
 */
package com.landetia.chuangge.tracking.api.impl;

import android.os.Handler;
import android.os.Message;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.api.SyncApi;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.LoginResponse;
import com.landetia.chuangge.tracking.bean.MessageList;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.log.Logger;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncApiImpl implements AsyncApi {

	private static final Logger logger = Logger.getLogger(AsyncApiImpl.class);
	/**
	 * All network work is delegated here; this class adds only threading, token storage and
	 * callback delivery.
	 */
	private SyncApi syncApi = new SyncApiImpl();

	// A burst goes to the queue before idle threads wake to take it. The queue has no bound, so
	// no call is discarded and every one gets its onSuccess or onError.
	private Executor executor = new ThreadPoolExecutor(3, 3, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * The Handler is created during construction, so it binds to that thread's Looper. The object
	 * must therefore be built on a thread that has a Looper, such as the main thread, and all
	 * callbacks run on that thread.
	 */
	private Handler handler = new ResponseHandler();

	/**
	 * Null until a login succeeds. Worker tasks read it when they run, not when the call was made,
	 * so a call queued while login is still running uses whatever value the field holds at that
	 * moment.
	 */
	private String token;

	/**
	 * Does not check callback itself; every caller checks it first, because ResponseHandler
	 * invokes the callback unconditionally.
	 */
	private void dispatchResult(Object result, Map<String, Object> params,
			ApiCallback callback) {
		CallbackMessage msg = new CallbackMessage();
		msg.params = params;
		msg.callback = callback;
		msg.result = result;
		// The error field stays null here, and ResponseHandler reads a null error as success.
		Message handlerMsg = new Message();
		handlerMsg.obj = msg;
		handler.sendMessage(handlerMsg);
	}

	/**
	 * Unlike dispatchResult, this drops the error when callback is null, so callers pass the
	 * callback through without checking it.
	 */
	private void dispatchError(Map<String, Object> params,
			ApiCallback callback, ApiException error) {
		if (callback != null) {
			CallbackMessage msg = new CallbackMessage();
			msg.params = params;
			msg.callback = callback;
			msg.error = error;
			Message handlerMsg = new Message();
			handlerMsg.obj = msg;
			handler.sendMessage(handlerMsg);
		}
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void login(final String username, final String passwd,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					LoginResponse result = syncApi.login(username, passwd);
					// The token is stored before the callback is posted, so getToken already
					// returns the new value by the time onSuccess runs.
					token = result.getToken();
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					// Failures are logged on the worker thread and then delivered to the callback
					// on the handler thread.
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getUpdateInfo(final String type,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Like registerMobile, this call sends no token, so it works before login.
					UpdateInfo result = syncApi.getUpdateInfo(type);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getMessageList(final int off, final int length,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// off and length pass through unchanged, and the token is read from the field
					// at run time.
					MessageList result = syncApi.getMessageList(token, off,
							length);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getTraceGroupList(final int groupId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The groupId is forwarded as given, together with the token held when the
					// task runs.
					UserGroup result = syncApi.getTraceGroupList(token, groupId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getTraceGroupUsers(final int groupId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Same path as getTraceGroupList but against the group-users request; only the
					// result type differs.
					Users result = syncApi.getTraceGroupUsers(token, groupId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void setTraceConfig(final String beginDate, final String endDate,
			final int interval, final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The result is the server status, and executeRequest lets it through only
					// when it is 1.
					Integer result = syncApi.setTraceConfig(token, beginDate,
							endDate, interval, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void registerMobile(final String baiduUserId, final String username,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// No token is used here; the username is passed as given rather than taken
					// from the login result.
					Integer result = syncApi.registerMobile(baiduUserId,
							username);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void setDeviceFence(final int radius, final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The result here is a text string rather than a status number.
					String result = syncApi.setDeviceFence(token, radius,
							deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void setCheckInConfig(final int deviceId, final String checkInDate,
			final int frequency, final Map<String, Object> params,
			final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// checkInDate must be non-null, because SyncApiImpl stores it directly in a
					// Hashtable.
					Integer result = syncApi.setCheckInConfig(token, deviceId,
							checkInDate, frequency);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getTraceStatus(final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The TraceStatus bean is parsed on the worker thread, so only the finished
					// object crosses to the handler thread.
					TraceStatus result = syncApi.getTraceStatus(token, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getDeviceGps(final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Each call builds a fresh request; no position is cached between calls.
					DeviceGps result = syncApi.getDeviceGps(token, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getCarCheckin(final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Reads the check-in configuration for one device with the current token.
					CarCheckin result = syncApi.getCarCheckin(token, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void cancelTraceConfig(final int deviceId,
			final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// As with setTraceConfig, a delivered result can only be status 1; any other
					// status arrives as onError.
					Integer result = syncApi.cancelTraceConfig(token, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	@Override
	public void getDeviceGpsList(final String beginDate, final String endDate,
			final int deviceId, final Map<String, Object> params, final ApiCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Null dates are sent as the text null rather than failing, because
					// SyncApiImpl wraps them in String.valueOf.
					GpsInfo result = syncApi.getDeviceGpsList(token, beginDate,endDate, deviceId);
					if (callback != null) {
						dispatchResult(result, params, callback);
					}
				} catch (ApiException error) {
					logger.error("API操作出错", error);
					dispatchError(params, callback, error);
				}
			}
		});
	}

	/**
	 * Carries one outcome from a worker thread to the handler thread. The dispatch methods set
	 * either result or error, and a null error marks success, so a null result is still delivered
	 * through onSuccess.
	 */
	class CallbackMessage {
		Map<String, Object> params;
		ApiCallback callback;
		Object result;
		ApiException error;
	}

	/**
	 * Handler，让回调在创建该对象的线程上执行
	 */
	class ResponseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (obj instanceof CallbackMessage) {
				CallbackMessage callbackMessage = (CallbackMessage) obj;
				Map<String, Object> params = callbackMessage.params;
				ApiCallback callback = callbackMessage.callback;
				Object result = callbackMessage.result;
				ApiException e = callbackMessage.error;
				// callback is non-null here, because both dispatch paths post only when a callback
				// exists.
				if (e == null) {
					callback.onSuccess(params, result);
				} else {
					callback.onError(params, e);
				}
			}
		}
	}

}
