/*
 * Third-party login that first fetches the user's profile from the chosen social platform, then
 * uses its token to sign in to the backend. login starts the platform request. On success it
 * passes the token fields to thirdSingupLogin, which signs in with them and reports through the
 * callbacks. consumer gets 0 or 1 depending on whether the signed-in user has an email. consumer2
 * runs only on platform cancel or error.
 */
package com.lantetia.remind.extension

import android.app.Activity
import android.util.Log
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.LogInListener
import com.google.gson.Gson
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject

object LoginUtil {

    /**
     * Shared across calls and overwritten on each successful platform response, so concurrent
     * logins would overwrite each other's value.
     */
    private var snsType = "weixin"
    private val gson = Gson()

    fun login(context: Activity, shareMedia: SHARE_MEDIA, consumer: (Int) -> Unit, consumer2: () -> Unit) {
        UMShareAPI.get(context).getPlatformInfo(context, shareMedia, object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                // With no profile map, nothing further happens and neither callback is called.
                p2 ?: return
                // Any platform other than QQ is mapped to "weixin".
                snsType = if (shareMedia == SHARE_MEDIA.QQ) "qq" else "weixin"
                ToastUtils.show("正在登录中...")
                // Each field is looked up by key and may be null if the platform omits it.
                thirdSingupLogin(context, p2["name"], p2["iconurl"], snsType, p2["accessToken"], p2["expiration"], p2["uid"], consumer)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                consumer2()
            }

            override fun onStart(p0: SHARE_MEDIA?) {

            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                consumer2()
            }
        })
    }

    /**
     * Backend failures show a toast and log the error but call no callback.
     */
    private fun thirdSingupLogin(
            context: Activity,
            name: String?,
            icon: String?,
            snsType: String?,
            accessToken: String?,
            expiresIn: String?,
            userId: String?,
            consumer: (Int) -> Unit
    ) {
        BmobUser.loginWithAuthData(BmobUser.BmobThirdUserAuth(snsType, accessToken, expiresIn, userId), object : LogInListener<JSONObject>() {
            override fun done(user: JSONObject?, e: BmobException?) {
                if (e == null) {
                    // A successful response is checked against the locally cached current user. If
                    // none is cached, the login is treated as failed.
                    val bmobUser = BmobUser.getCurrentUser(BmobUser::class.java)
                    if (bmobUser == null) {
                        ToastUtils.show("登录失败")
                    } else {
                        // For example, a null or "" email yields consumer(0), and any non-empty
                        // email yields consumer(1).
                        if (bmobUser.email == null || bmobUser.email.isEmpty()) {
                            consumer(0)
                        } else {
                            // 不需要用icon和name
                            consumer(1)
                        }
                    }
                } else {
                    ToastUtils.show("登录失败")
                    Log.e("BMOB", e.toString())
                }
            }

        })
    }

}
