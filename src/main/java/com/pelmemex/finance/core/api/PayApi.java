/*
 * Sends payment, withdrawal, card-binding, password and verification-code calls. Each method fills
 * a parameter map, encrypts sensitive values with Encryptor.Text.encrypt where needed, builds an
 * HttpRequest through RequestCreator, attaches a GsonResponseParser for the expected model and
 * hands it to the HttpClient2 singleton, so results reach the caller's ResponseCallback. Most
 * calls use the login-user request and the two-argument sendRequest, which posts the map;
 * queryVerCode and submitTxnXml instead put their map into setHeaders and use the one-argument
 * form. Encryption failures are caught and printed, and the request is still sent with whatever
 * the map then holds.
 */
package com.pelmemex.finance.core.api;

import security.encrypt.cipher.util.codec.Encryptor;
import com.pelmemex.finance.core.api.model.ApplyWithdrawResponse;
import com.pelmemex.finance.core.api.model.AuthBanksBean;
import com.pelmemex.finance.core.api.model.BankInfo;
import com.pelmemex.finance.core.api.model.FYPayResponse;
import com.pelmemex.finance.core.api.model.FindLoginPwdResponse;
import com.pelmemex.finance.core.api.model.FindTransPwdResponse;
import com.pelmemex.finance.core.api.model.LoginPassword;
import com.pelmemex.finance.core.api.model.PayAuthRequest;
import com.pelmemex.finance.core.api.model.PayAuthResponse;
import com.pelmemex.finance.core.api.model.PayAuthValidateData;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.TransPassword;
import com.pelmemex.finance.core.api.model.VcodeResponse;
import com.pelmemex.finance.core.api.model.VerCodeResponse;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.utils.http.GsonResponseParser;
import com.pelmemex.finance.utils.http.HttpClient2;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.RequestCreator;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class PayApi {
    private static final String TAG = "PayApi";

    public static void queryBankInfo(ResponseCallback callback, String url) {
        // String.format with no arguments returns url as is unless it holds format syntax: "%%"
        // collapses to "%", a specifier such as "%s" throws MissingFormatArgumentException, and a
        // null url throws NullPointerException; the same holds for the other String.format calls
        // below.
        String requestUrl = String.format(url);
        // Uses the temp-user request and a plain GET, so the caller's URL is all that is sent.
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setUrl(requestUrl);
        request.setProgressListener(new GsonResponseParser(BankInfo.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 申请提现
     */
    public static void applyWithdraw(String paymentPassword, String amount, ResponseCallback callback) {
        String url = String.format(ServerUrls.applyWithdrawUrl);
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If encryption throws, the paymentPassword key is never added and the request still
            // goes out with only amount and origin.
            params.put("paymentPassword", Encryptor.Text.encrypt(paymentPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("amount", amount);
        params.put("origin", "Android");
        request.setProgressListener(new GsonResponseParser(ApplyWithdrawResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    public static void checkSecurityCode(String securityCode, ResponseCallback listener) {
        // Posts the security code with origin to the withdraw-confirm URL and parses the base
        // Response.
        String url = String.format(ServerUrls.confirmWithdrawUrl);
        HttpRequest request = RequestCreator.newLoginUserRequest(listener);
        request.setUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("securityCode", securityCode);
        params.put("origin", "Android");
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    public static void fyPay(String amount, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);

        request.setUrl(ServerUrls.unifiedOrderUrl);
        Map<String, String> params = new HashMap<String, String>();
        // channelCode is a fixed value; only amount comes from the caller, sent unencrypted.
        params.put("channelCode", "100001");
        params.put("amount", amount);
        params.put("origin", "Android");
        request.setProgressListener(new GsonResponseParser(FYPayResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    public static void sendSecurityCode(String securityCode, ResponseCallback listener) {
        // Posts to the same card-recharge URL as submitTxnXml, but as POST parameters rather than
        // headers.
        String url = String.format(ServerUrls.cardRechargeUrl);
        HttpRequest request = RequestCreator.newLoginUserRequest(listener);
        request.setUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("securityCode", securityCode);
        params.put("origin", "Android");
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    public static void submitTxnXml(String txnId, String strXml, ResponseCallback callback) {
        String url = String.format(ServerUrls.cardRechargeUrl);
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("txnId", txnId);
        // The key is "strXML", not the parameter name. These values go through setHeaders and
        // the GET sendRequest rather than the POST one.
        params.put("strXML", strXml);
        request.setHeaders(params);
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    public static void changeLoginPassword(LoginPassword loginPassword, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        // The three fields are copied into locals before encryption, so the LoginPassword passed
        // in keeps its plain values.
        String newLoginPassword = loginPassword.password;
        String oldLoginPassword = loginPassword.oldPassword;
        String confirmPassword = loginPassword.confirmPassword;
        // One try covers all three calls in the order new, old, confirm: if the old-password call
        // throws, the new one is already encrypted while old and confirm stay plain text.
        try {
            newLoginPassword = Encryptor.Text.encrypt(newLoginPassword);
            oldLoginPassword = Encryptor.Text.encrypt(oldLoginPassword);
            confirmPassword = Encryptor.Text.encrypt(confirmPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Despite the name, this map goes to the two-argument sendRequest as POST parameters, not
        // to setHeaders.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("oldPassword", oldLoginPassword);
        headers.put("password", newLoginPassword);
        headers.put("confirmPassword", confirmPassword);
        request.setUrl(String.format(ServerUrls.modifyLoginPwdUrl));
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request, headers);
    }

    public static void findLoginPassword(String loginPassword, String mobileCode,
                                         String fundTokenSource, String token, ResponseCallback callback) {
        // Uses newRequest with the SET_LOGIN_USER tag, not the login-user creator used by the
        // other password calls here.
        HttpRequest request = RequestCreator.newRequest(callback, "SET_LOGIN_USER");
        try {
            // On failure the password parameter stays the original plain text.
            loginPassword = Encryptor.Text.encrypt(loginPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("password", loginPassword);
        headers.put("mobileCode", mobileCode);
        // The token source and value are sent under the keys tokenName and tokenValue.
        headers.put("tokenName", fundTokenSource);
        headers.put("tokenValue", token);
        request.setUrl(String.format(ServerUrls.findPwdResetUrl));
        request.setProgressListener(new GsonResponseParser(
                FindLoginPwdResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, headers);
    }

    public static void changeTransPassword(TransPassword transPassword, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        // Same flow as changeLoginPassword but for the payment-password URL; the keys stay
        // oldPassword, password and confirmPassword.
        String newTransPassword = transPassword.transPassword;
        String oldTransPassword = transPassword.oldTransPassword;
        String confirmPassword = transPassword.confirmPassword;
        try {
            newTransPassword = Encryptor.Text.encrypt(newTransPassword);
            oldTransPassword = Encryptor.Text.encrypt(oldTransPassword);
            confirmPassword = Encryptor.Text.encrypt(confirmPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("oldPassword", oldTransPassword);
        headers.put("password", newTransPassword);
        headers.put("confirmPassword", confirmPassword);
        request.setUrl(String.format(ServerUrls.modifyPaymentPwdUrl));
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request, headers);
    }

    public static void queryVerCode(double amount, int useFlag, int verCodeType, String txnId, ResponseCallback
            callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.paymentVcodeUrl);
        Map<String, String> headers = new HashMap<String, String>();
        // Numbers become strings by concatenation: useFlag 1 gives "1", and amount 50 gives "50.0"
        // because a double always prints a fractional part, while values of 1.0E7 and above print
        // in exponent form.
        headers.put("useFlag", useFlag + "");
        headers.put("type", verCodeType + "");
        headers.put("amount", amount + "");
        headers.put("txnId", txnId);
        // These values are set as headers and sent with the one-argument sendRequest, unlike
        // verifyVcode, which posts similar keys.
        request.setHeaders(headers);
        request.setProgressListener(new GsonResponseParser(VerCodeResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 获取手机验证码
     */
    public static void fetchVerCode(ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.findPaymentPwdCodeUrl);
        request.setProgressListener(new GsonResponseParser(VerCodeResponse.getParseType()));
        // This goes out as a POST with no parameter map.
        HttpClient2.getInstance().sendRequest(request, null);
    }

    /**
     * @param mobile  手机号
     * @param vcode   验证码
     */
    public static void verifyVcode(int useFlag, int type, String mobile, String vcode, ResponseCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        // useFlag and type turn into decimal strings, for example 2 becomes "2"; mobile and vcode
        // are put as given.
        params.put("useFlag", useFlag + "");
        params.put("type", type + "");
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        HttpRequest request = RequestCreator.newLoginUserRequest(listener);
        request.setUrl(ServerUrls.vcodeVerificationUrl);
        // Parsed as VcodeResponse, a different model from the VerCodeResponse used by queryVerCode
        // and fetchVerCode.
        request.setProgressListener(new GsonResponseParser(VcodeResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    /**
     * 重置交易密码
     */
    public static void resetTransPassword(TransPassword transPassword, ResponseCallback callback) {
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        // No old password is read; only the new and confirm values are encrypted, and if the first
        // call throws both stay plain text.
        String newTransPassword = transPassword.transPassword;
        String confirmPassword = transPassword.confirmPassword;
        try {
            newTransPassword = Encryptor.Text.encrypt(newTransPassword);
            confirmPassword = Encryptor.Text.encrypt(confirmPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("password", newTransPassword);
        headers.put("confirmPassword", confirmPassword);
        request.setUrl(String.format(ServerUrls.setPaymentPwdUrl));
        request.setProgressListener(new GsonResponseParser(Response.getParseType()));
        HttpClient2.getInstance().sendRequest(request, headers);
    }

    /**
     * 重置交易密码
     */
    public static void findTransPassword(TransPassword transPassword, String fundTokenSource, String token,
                                         ResponseCallback callback) {
        // A login-user request, unlike findLoginPassword, carrying the token name and value from
        // the caller.
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        String newTransPassword = transPassword.transPassword;
        String confirmPassword = transPassword.confirmPassword;
        try {
            newTransPassword = Encryptor.Text.encrypt(newTransPassword);
            confirmPassword = Encryptor.Text.encrypt(confirmPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("password", newTransPassword);
        // The confirm value goes under checkPassword here, while resetTransPassword uses
        // confirmPassword.
        headers.put("checkPassword", confirmPassword);
        headers.put("tokenName", fundTokenSource);
        headers.put("tokenValue", token);
        request.setUrl(String.format(ServerUrls.findPaymentPwdResetUrl));
        request.setProgressListener(new GsonResponseParser(
                FindTransPwdResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, headers);
    }


    /**
     * 查询用户绑定的卡列表
     */
    public static void queryAuthBanks(ResponseCallback callback) {
        // A temp-user GET with no parameters.
        HttpRequest request = RequestCreator.newTempUserRequest(callback);
        request.setUrl(String.format(ServerUrls.cardListUrl));
        request.setProgressListener(new GsonResponseParser(AuthBanksBean.getParseType()));
        HttpClient2.getInstance().sendRequest(request);
    }

    /**
     * 申请卡绑定
     */
    public static void payAuth(PayAuthRequest payAuthRequest, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("origin", "Android");
        // realName is sent as plain text; only the ID and card numbers are encrypted.
        params.put("realName", payAuthRequest.realName);
        // Both encryptions share one try: if the ID number fails, neither idCardNo nor bankCardNo
        // is added; if only the card number fails, idCardNo is present without bankCardNo.
        try {
            params.put("idCardNo", Encryptor.Text.encrypt(payAuthRequest.idNo));
            params.put("bankCardNo", Encryptor.Text.encrypt(payAuthRequest.cardNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.cardApplyTreatyUrl);
        request.setProgressListener(new GsonResponseParser(PayAuthResponse.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    /**
     * 校验手机验证码
     */
    public static void validatePayAuth(String securityCode, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("securityCode", securityCode);
        params.put("origin", "Android");
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.cardConfirmTreatyUrl);
        // Posts the code with origin to the confirm-treaty URL, parsed as PayAuthValidateData.
        request.setProgressListener(new GsonResponseParser(PayAuthValidateData.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

    /**
     * 活期项目赎回
     */
    public static void redeem(double amount, String tradePassword, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a double keeps a fractional part, so 1000 is sent as "1000.0" and
        // 1000.5 as "1000.5".
        params.put("redeemAmount", String.valueOf(amount));
        try {
            // If encryption throws, tradePassword is left out and only redeemAmount is posted.
            params.put("tradePassword", Encryptor.Text.encrypt(tradePassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest request = RequestCreator.newLoginUserRequest(callback);
        request.setUrl(ServerUrls.currentRedeemUrl);
        // The response is parsed with the same PayAuthValidateData type as validatePayAuth.
        request.setProgressListener(new GsonResponseParser(PayAuthValidateData.getParseType()));
        HttpClient2.getInstance().sendRequest(request, params);
    }

}
