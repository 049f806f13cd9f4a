/*
 * Receives WeChat Open SDK payment callbacks: the activity creates an API handle with the
 * configured app id, hands its launching intent and any later one to the SDK, and maps the
 * response code to a success, error or cancel call on the shared pay listener singleton before
 * closing itself.
 */
package com.brivono.rtlfindmaster.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivono.palm.config.KeyConfig;
import com.brivono.palm.util.PayListenerUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	
	private String tag = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, KeyConfig.INSTANCE.getWxAppId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent; the api created in onCreate
		// is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Timber.i("WX code:------>"+resp.errCode+"  "+resp.errStr);
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				PayListenerUtils.Companion.getInstance().paySuccess();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				PayListenerUtils.Companion.getInstance().payError();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				PayListenerUtils.Companion.getInstance().payCancel();
				break;
		}
		// Error codes other than the three handled reach no listener, yet the activity still
		// finishes.
		finish();
	}
}
