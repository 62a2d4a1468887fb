/*
 * Forwards game analytics events to the Tenjin SDK through static methods. Only the two login
 * methods send anything, and only once sTenjin has been assigned elsewhere. The other methods have
 * empty bodies, so calling them records nothing.
 */
package com.cyvonor.mutantbox.events;

import com.tenjin.android.TenjinSDK;

import java.util.Map;

public class TenjinEvent {
    /**
     * Shared static handle used by the login methods. Each of them checks it for null first, so
     * calls made before it is assigned are dropped silently.
     */
    public static TenjinSDK sTenjin;//用于打点
    public static void logEventActivatedApp() {
    }
    public static void logEventAppLaunch() {
    }
    public static void logEventStartedRegister(String msg) {
    }
    public static void logEventRegister(String msg) {
    }
    public static void eventLoginFromCacheStart(String msg) {
    }
    public static void logEvenPlatformLoginStart(String msg) {
    }
    public static void logEvenPlatformLoginSuccess(String msg) {
    }
    public static void eventCompletedRegistration(String msg) {
    }
    public static void logEvenPlatformRegisterSuccess(String msg) {
    }
    public static void logEvenPlatformInfoSuccess(String msg) {
    }
    public static void logEventCheckOutInitial(String productId, String priceCurrencyCode, String priceAmount) {
    }
    public static void logEventPurchased(String paymentProductId, String currency,String orderId,double priceAmount,String signature) {
    }
    /**
     * The map argument is ignored. An event is sent only when msg is exactly "login", so for
     * example logEven("purchase", m) sends nothing.
     */
    public static void logEven(String msg, Map map) {
        // sTenjin is tested before msg.equals, so msg must not be null once sTenjin has been
        // assigned, or this line throws.
        if (sTenjin != null && msg.equals("login")) {
            sTenjin.eventWithName(msg);
        }
    }

    public static void logEventInvited(String msg) {
    }

    /**
     * The msg argument is ignored, and the fixed event name "login" is always sent while sTenjin
     * is set.
     */
    public static void logEventLogin(String msg) {
        if (sTenjin != null) {
            sTenjin.eventWithName("login");
        }
    }

    public static void logEventTutorialComplete()//新手引导
    {
    }

    public static void logEventLevelAchieved(int num) {
    }

    public static void logEventAchievementUnlocked(String msg) {
    }

    public static void logEventShared(String msg) {
    }

    public static void logEventRated(String msg) {
    }

    public static void logEventCreateNickNameSuc()
    {
    }

    public static void logEventSkipSecene() {
    }

    public static void logEventLetsgoClicked() {
    }

    public static void logEventCreateNickNameRamdom() {
    }

    public static void logEventFirstDialog() {
    }

    public static void logEventServeCustomer() {
    }

    public static void logEventConfirmChoice() {
    }

   public static void logEventapToMall() {
    }

    public static void logEvenTapToContinue() {
    }

    public static void logEvenTapToPay() {
    }

    public static void logEvenBackToBoutiqueAndServeCustomer() {
    }

    public static void logEvenChapterAchieved() {
    }

    public static void logEvenBacktoboutique() {
    }

    public static void logEvenNoADPurchased(Map map ) {
    }


    public static void logEvenStartAD(Map map ) {
    }

    public static void logEvenCutUpAD(Map map ) {
    }

    public static void logEvenTapAD(Map map) {
    }

    public static void logEvenRewardFromAD(Map map) {
    }



}
