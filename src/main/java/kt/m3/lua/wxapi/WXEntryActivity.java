/*
 * WeChat's SDK starts this activity with its answers. onCreate gives the launching intent to an
 * IWXAPI built with the app id from FragmentWeiXinLogin, which calls onReq or onResp, and the
 * activity then finishes at once. Only sign-in responses are passed on, with their error code and
 * auth code, to HYGameImp's WeChat login callback.
 */
package kt.m3.lua.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nordevik.utils.HYGameImp;
import com.nordevik.views.FragmentWeiXinLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers here; the answer to a sign-in request goes to the SDK's WeChat login callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, FragmentWeiXinLogin.getWxAppId(this), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            HYGameImp.instance().getHYGameWxLoginCb().onResp(resp.errCode, ((SendAuth.Resp) resp).code);
        }
    }
}
