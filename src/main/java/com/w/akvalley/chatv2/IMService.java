/*
 * Extends the JPush common service without adding or overriding anything.
 */
package com.w.akvalley.chatv2;

import cn.jpush.android.service.JCommonService;

public class IMService extends JCommonService {
}
