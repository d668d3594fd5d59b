package com.elnovia.ticket.service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务，在应用进程中运行个推 SDK
 */
public class GeTuiPushService extends PushService {
}
