/*
 * Starts a WeChat app payment in two stages. prePay stores two callbacks, checks the network,
 * shows a loading popup and asks Bmob for the server time; on success it records a new order
 * number and the millisecond server time in shared fields, then runs order on a background thread.
 * order signs and posts a unified order request and, if the response reports success, builds and
 * signs a PayReq for the WeChat SDK, then has the main-thread handler close the popup. query is
 * called afterwards to run the stored callbacks with serverTime and finish the given activity.
 */
package com.lantetia.remind.extension

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.bmob.v3.Bmob
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener

import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.utils.DeviceConfig

import java.net.NetworkInterface
import java.net.SocketException
import java.util.LinkedHashMap

import org.apache.http.conn.util.InetAddressUtils

object PayUtil {
    /**
     * Milliseconds, set from Bmob's seconds in prePay and handed to resultListener by query.
     */
    internal var serverTime = 0L
    internal var out_trade_no = ""
    /**
     * Held in the singleton between prePay and query; each prePay call replaces both.
     */
    private var resultListener: ((Long) -> Unit)? = null
    private var queryListener: (() -> Unit)? = null
    fun prePay(
        context: Context,
        orderBean: OrderBean,
        resultListener: (Long) -> Unit,
        queryListener: () -> Unit
    ) {
        this.resultListener = resultListener
        this.queryListener = queryListener
        if (!DeviceConfig.isNetworkAvailable(context)) {
            ToastUtils.show("网络不通,请稍候再试!")
            return
        }
        val dialog = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asLoading().setTitle("正在跳转微信支付")
        // Runs on the main looper, so the dismiss triggered from the worker thread happens on the
        // UI thread; any message closes the popup, and returning true marks it handled.
        val handler = Handler(Looper.getMainLooper()) {
            dialog.dismiss()
            true
        }

        dialog.show()
        Bmob.getServerTime(object : QueryListener<Long>() {
            override fun done(time: Long, e: BmobException?) {
                if (e == null) {
                    dialog.show()
                    // When getIP finds no connected mobile or Wi-Fi network, a fixed address is
                    // sent instead.
                    val ip = getIP(context) ?: "203.0.113.10"
                    out_trade_no = WXPayUtil.getUUIDStr()
                    // For example, a time of 1000 seconds is stored as 1000000.
                    serverTime = time * 1000L
                    // order makes a blocking network request, so it runs off the main thread; the
                    // timestamp goes in as the seconds value, not serverTime.
                    Thread {
                        order(context, orderBean, time.toString(), out_trade_no, ip) {
                            handler.sendEmptyMessage(0)
                        }
                    }.start()
                } else {
                    ToastUtils.show("服务器连接失败，请稍候再试~")
                    dialog.dismiss()
                }
            }
        })
    }


    internal fun order(
        context: Context,
        orderBean: OrderBean,
        timestamp: String,
        out_trade_no: String,
        ip: String,
        inlineConsumer: () -> Unit
    ) {
        //初始化微信API
        val config = MyConfig()
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, config.appID, false)
        // Insertion order is kept, and sign is computed from the entries put before it, so it has
        // to be added last.
        val parameters: MutableMap<String, String?> = LinkedHashMap()
        parameters["appid"] = config.appID
        parameters["mch_id"] = config.mchID
        parameters["nonce_str"] = WXPayUtil.generateNonceStr()
        parameters["body"] = orderBean.desc
        parameters["out_trade_no"] = out_trade_no
        parameters["total_fee"] = orderBean.amount
        parameters["spbill_create_ip"] = ip
        parameters["notify_url"] = "https://www.baidu.com/"
        parameters["trade_type"] = "APP"
        parameters["sign"] = WXPayUtil.generateSignature(parameters, config.key)

        //将map转换为xml
        val requestXML = WXPayUtil.mapToXml(parameters)
        val wxPayRequest = WXPayRequest(config)
        //根据map生成xml并进行请求
        val responseXML = wxPayRequest.requestWithoutCert("/pay/unifiedorder", WXPayUtil.getUUIDStr(), requestXML, false)
        var map: MutableMap<String, String?>?
        map = WXPayUtil.xmlToMap(responseXML)
        //判断请求结果码
        if (map != null && map["return_code"].toString().contains("SUCCESS")
            && map["result_code"].toString().contains("SUCCESS")
        ) {
            val req = PayReq()
            req.appId = config.appID
            req.partnerId = config.mchID
            req.prepayId = map["prepay_id"]
            req.nonceStr = map["nonce_str"]
            req.packageValue = "Sign=WXPay"
            req.timeStamp = timestamp
            // A second signature covers the app-side fields under the SDK's key names; timestamp
            // is the same seconds string given to req.timeStamp, so the signed value matches the
            // one sent.
            val map1: MutableMap<String, String?> = LinkedHashMap()
            map1["appid"] = config.appID
            map1["partnerid"] = config.mchID
            map1["prepayid"] = map["prepay_id"].toString()
            map1["package"] = "Sign=WXPay"
            map1["noncestr"] = map["nonce_str"].toString()
            map1["timestamp"] = timestamp
            req.sign = WXPayUtil.generateSignature(map1, config.key)
            iwxapi.sendReq(req)
            // Called after sendReq; it posts the message that dismisses the loading popup.
            inlineConsumer()
        }
    }

    /**
     * Runs queryListener, then resultListener with serverTime; if prePay never ran, both are null
     * and are skipped, but the toast and finish still happen.
     */
    fun query(activity: Activity) {
        queryListener?.invoke()
        resultListener?.invoke(serverTime)
        ToastUtils.show("支付成功")
        activity.finish()
    }



    /**
     * 获取接入点ip
     * @return ip地址
     */
    internal fun getIP(context: Context): String? {
        /**网络是否正常使用 */
        val cm: ConnectivityManager =  context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Mobile is checked first and read from the network interfaces; Wi-Fi is read from
        // WifiManager.
        if (mobileInfo!!.isConnected) { //　获取正在使用的WAP接入点的ip地址
            return getLocalIpAddress()
        } else if (wifiInfo!!.isConnected) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ipAddress = wifiManager.connectionInfo.ipAddress
            return intToIp(ipAddress)
        }
        return null
    }

    /**
     * Takes the low byte first, e.g. 0x0100A8C0 gives 192.168.0.1.
     */
    private fun intToIp(ipInt: Int): String {
        return (ipInt and 0xFF).toString() + "." + (ipInt shr 8 and 0xFF) + "." + (
                ipInt shr 16 and 0xFF) + "." + (ipInt shr 24 and 0xFF)
    }

    /**
     * 获取本地ip地址
     * @return ip地址
     */
    private fun getLocalIpAddress(): String? {
        try {
            val enNetI =
                NetworkInterface
                    .getNetworkInterfaces()
            while (enNetI.hasMoreElements()) {
                val netI = enNetI.nextElement()
                val enumIpAddr = netI
                    .inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    // Returns the first non-loopback IPv4 address in enumeration order; IPv6
                    // addresses are skipped.
                    if (!inetAddress.isLoopbackAddress
                        && InetAddressUtils.isIPv4Address(inetAddress
                            .hostAddress)
                    ) {
                        return inetAddress.hostAddress
                    }
                }

            }
        } catch (ex: SocketException) {
            // The error is only logged, and the method falls through to return null.
            Log.e("localip", ex.toString())
        }

        return null
    }

}
