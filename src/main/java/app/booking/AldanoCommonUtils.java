/*
 * Collects static helpers for checkout and display: payment-gateway checks for the current city,
 * cart counting and cart-request JSON, voucher-type tests, price formatting, expiry timestamps and
 * reading font settings out of an embedded HTML style block. Every gateway check goes through
 * isPaymentAvailable and then looks for its own key in the current city's gateway list. The HTML
 * helpers work as a chain: extractStyleContent pulls out the style text, the extract methods read
 * a quoted font name and a font size from it, and the apply methods set those on a TextView and
 * return the HTML with every style block removed. The expiry fields are shared static state that
 * getExpiryTimestamp reuses.
 */
package app.booking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.AvailableOptionBean;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoProductCartDataCacheBean;
import com.aldano.component.basiclib.bean.AldanoProductShoppingCartParamBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.LineItems;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.abtest.RemoteConfigManager;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import org.jsoup.Jsoup;

/**
 * 工具类，用于支付方式判断、购物车、价格格式化以及 HTML 样式处理
 */
public class AldanoCommonUtils {

    /**
     * Always shows two decimals; with comma grouping, 1234.5 formats as "1,234.50".
     */
    public static final DecimalFormat priceFormat = new DecimalFormat(",###,###,##0.00");
    /**
     * Shows up to two decimals and drops trailing zeros, so 1234.5 gives "1,234.5" and 12 gives
     * "12".
     */
    public static final DecimalFormat priceFormatOptional = new DecimalFormat(",###,###,##0.##");

    /**
     * Used only through formatPlainPrice, which turns its grouping commas into dots.
     */
    public static final DecimalFormat plainFormat = new DecimalFormat("#,###.##");
    /**
     * Holds the value last computed by getExpiryTimestamp; 0 means nothing has been computed yet.
     */
    public static long expiryCacheTime;
    /**
     * Hash of the time zone that expiryCacheTime was computed for; a different hash forces a new
     * value.
     */
    public static long expiryCacheHash;

    /**
     * True only when payment is generally available and the current city's own gateway list
     * contains "alipaycn"; a null city gives false.
     */
    public static boolean isAlipayCnAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() &&
                paymentGateways != null && paymentGateways.contains("alipaycn");
    }

    /**
     * Same test as the other gateway checks, for the "alipayhk" key.
     */
    public static boolean isAlipayHkAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() &&
                paymentGateways != null && paymentGateways.contains("alipayhk");
    }

    public static boolean isGooglePayAvailable() {
        // Like the Alipay and Nets checks, a null current city or a null gateway list gives false.
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("googlepay");
    }

    /**
     * Same test as the other gateway checks, for the "jokul" key.
     */
    public static boolean isJokulAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("jokul");
    }

    /**
     * On top of the shared gateway test, the remote config value must equal "1", ignoring case, so
     * a missing or different value keeps this gateway off.
     */
    public static boolean isNetsAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() &&
                paymentGateways != null && paymentGateways.contains("nets") &&
                "1".equalsIgnoreCase(RemoteConfigManager.getInstance().getConfigValue("NetsPay_Payment_Method_v1_String"));
    }

    /**
     * Same test as the other gateway checks, for the "paylah" key.
     */
    public static boolean isPaylahAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("paylah");
    }

    /**
     * Same test as the other gateway checks, for the "promptpay" key.
     */
    public static boolean isPromptPayAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("promptpay");
    }

    /**
     * Same test as the other gateway checks, for the "siampay" key.
     */
    public static boolean isSiamPayAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("siampay");
    }

    /**
     * Same test as the other gateway checks, for the "stripe" key.
     */
    public static boolean isStripeAvailable() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) return false;
        List<String> paymentGateways = city.getPayment_gateways();
        return isPaymentAvailable() && paymentGateways != null && paymentGateways.contains("stripe");
    }

    /**
     * Applies the font and size from the first style block to tv, then returns the HTML without
     * style blocks; null HTML gives "" and leaves tv unchanged.
     */
    public static String applyHtmlTextStyle(Context context, TextView tv, String htmlText) {
        if (htmlText == null) return "";
        // Null when the HTML has no style element; isEmpty then skips all styling.
        String style = extractStyleContent(htmlText);
        // check if style string is not empty
        if (!TextUtils.isEmpty(style)) {
            // extract the font string and apply it
            String font = extractQuotedFontName(style);
            // Gives 0 when no font resource matches, and the check below leaves the current
            // typeface in place.
            int fontResId = getFontResourceId(context, font);
            if (fontResId > 0)
                AppUtils.setTypefaceForViews(context, fontResId, tv);
            // extract the font size string and apply it
            String fontSize = extractFontSize(style);
            if (!TextUtils.isEmpty(fontSize)) {
                try {
                    // The size is passed with no unit, so setTextSize reads it as scaled pixels;
                    // "14" sets 14sp.
                    tv.setTextSize(NumberUtils.parseFloat(fontSize));
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        // The non-greedy match spans line breaks and removes each style block separately, not
        // everything between the first and last one.
        return htmlText.replaceAll("<style([\\s\\S]+?)</style>", "");
    }


    /**
     * 去掉外层单个 p 标签后，应用 style 中的字号并移除 style 标签
     */
    public static String applyParagraphStyle(TextView tv, String htmlText) {
        // Unlike applyHtmlTextStyle, this only sets the size and never changes the typeface.
        if (htmlText == null) return "";
        // Done before extracting the style so that the returned HTML also comes back unwrapped.
        htmlText = stripParagraphTags(htmlText);
        String style = extractStyleContent(htmlText);
        if (!TextUtils.isEmpty(style)) {
            String fontSize = extractFontSize(style);
            if (!TextUtils.isEmpty(fontSize)) {
                try {
                    tv.setTextSize(NumberUtils.parseFloat(fontSize));
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        return htmlText.replaceAll("<style([\\s\\S]+?)</style>", "");
    }

    /**
     * Unwraps only a single outer paragraph: "<p>a</p>" splits on "<p>" into "" and "a</p>" and
     * becomes "a", while "<p>a</p><p>b</p>" gives three parts and is returned as it is.
     */
    public static String stripParagraphTags(@NotNull String content) {
        if (content.startsWith("<p>") && content.endsWith("</p>") && content.split("<p>").length == 2) {
            return content.replace("<p>", "").replace("</p>", "");
        } else {
            return content;
        }
    }

    /**
     * 适配详情数据
     *
     * @param data    详情数据
     * @param options 选项
     * @param item    缓存的商品
     */
    public static void fillCachedProductItem(AldanoShopProductDetailBean.Result data,
                                             List<AldanoShopProductDetailBean.Options> options,
                                             AldanoProductCartDataCacheBean.CachedProductItem item) {
        // The first image becomes the item's image; a null or empty image list keeps the old one.
        if (data.getImages() != null && !data.getImages().isEmpty()) {
            item.setRestaurant_image(data.getImages().get(0));
        }

        // The option list is emptied or created before the early return, so null or empty options
        // leave the item with an empty list rather than stale options.
        if (item.getOptions() != null) {
            // 删除Option里面的内容
            item.getOptions().clear();
        } else {
            // 创建新的Option数组
            item.setOptions(new ArrayList<>());
        }

        if (options == null || options.isEmpty()) return;

        // Each detail option becomes one cached key/value pair, with description as key and type
        // as value, in input order.
        for (AldanoShopProductDetailBean.Options option : options) {
            AldanoProductCartDataCacheBean.Options cachedOption = new AldanoProductCartDataCacheBean.Options();
            cachedOption.setKey(option.getDescription());
            cachedOption.setValue(option.getType());
            item.getOptions().add(cachedOption);
        }
    }

    /**
     * 当前城市是否不是 SHANGHAI 或 BEIJING
     **/
    public static boolean isOutsideMainCities() {
        // A null city code counts as outside both cities.
        String currentCode = CityCache.getInstance().getCityCode();
        return !"SHANGHAI".equals(currentCode) &&
                !"BEIJING".equals(currentCode);
    }

    /**
     * 计算商品变体的总价
     *
     * @param variant  变体
     * @param currency 货币
     * @return 总价
     */
    public static float calculateVariantTotal(AvaliableVouchersResponseBean.Variant variant, String currency) {
        // Stays 0 when the product type is null or empty.
        float total = 0f;
        String productType = variant.getProduct_type();
        if (!TextUtils.isEmpty(productType)) {
            // 判断不同的产品，需要选择不同的类型
            if (productType.equalsIgnoreCase("Buffet") ||
                    productType.equalsIgnoreCase("Event") ||
                    productType.equalsIgnoreCase("Buffet type") ||
                    productType.equalsIgnoreCase("setmenu type") ||
                    productType.equalsIgnoreCase("setmeal type") ||
                    productType.equalsIgnoreCase("setmenu")) {
                // For the listed types, matched without regard to case, the total uses the
                // variant's price; for example, a normalized price of 12.5 with num 3 gives 37.5.
                float price = NumberUtils.parseFloat(NumberUtils.normalizeAmount(variant.getPrice(), currency));
                total = price * variant.getNum();
            } else { // 普通类型
                // Every other non-empty type uses the compare-at price instead of the price.
                float price = NumberUtils.parseFloat(NumberUtils.normalizeAmount(variant.getCompare_at_price(), currency));
                total = price * variant.getNum();
            }
        }
        return total;
    }

    /**
     * 根据时区给过期日期进行赋值
     *
     * @param dateExpiryParent 过期实体
     * @param dateExpiry       过期日期字符串
     * @param standardTime     时区
     */
    public static void setExpiryDisplay(AvaliableVouchersResponseBean.DateExpiryParent dateExpiryParent, String dateExpiry, String standardTime) {
        // The expiry string is read as "yyyy-MM-dd HH:mm:ss" in the given zone.
        long expireDate = DateUtils.parseDateTime(dateExpiry, "yyyy-MM-dd HH:mm:ss", standardTime);
        dateExpiryParent.setDate_display(DateFormatHelper.formatDateDefault(expireDate, standardTime));
        long currentTime = getExpiryTimestamp(standardTime);
        // The flag is true when the expiry falls on or after the cached value from
        // getExpiryTimestamp, which is now plus two weeks, not the current instant.
        dateExpiryParent.setIs_Expiry(currentTime <= expireDate);
    }

    /**
     * 根据字体名称获取字体资源 id
     *
     * @param context  应用程序上下文
     * @param fontName 字体名称
     * @return 字体资源 id，找不到时为 0
     */
    public static int getFontResourceId(Context context, @NonNull String fontName) {
        // Quotes are stripped because extractQuotedFontName returns the name with its single
        // quotes.
        fontName = fontName.replace("'", "");
        // 获取font名称
        String finalFontName = fontName.equalsIgnoreCase("OpenSans") ? "opensans_regular" : fontName;
        // 查找字体资源
        String lowerCase = finalFontName.toLowerCase();
        // Resolved by name at run time, so the lowercased name must match a file in the font
        // resource folder; "OpenSans" maps to "opensans_regular".
        return context.getResources().getIdentifier(lowerCase, "font",
                context.getPackageName());
    }


    /**
     * 针对不同的格式进行做格式转换的通用格式化器
     *
     * @param format   格式化工具
     * @param currency 币种
     * @param value    当前价格
     * @return 返回字符串
     */
    public static String formatPrice(DecimalFormat format, String currency, String value) {
        // The currency decides which pattern is used; the format argument only applies when it is
        // neither "Rp" nor "฿".
        float itemPrice = NumberUtils.parseFloat(value);
        if ("Rp".equalsIgnoreCase(currency)) {
            return formatPlainPrice(itemPrice);
        } else if ("฿".equalsIgnoreCase(currency)) {
            return priceFormatOptional.format(itemPrice);
        } else {
            return format.format(itemPrice);
        }
    }

    /**
     * 获取购物车商品的总数量
     */
    public static int getCartItemCount() {
        // Chooses the cart by UserCache login state; any exception while reading the carts is
        // logged and counts as an empty cart.
        List<LineItems> cartItems;
        try {
            // 先检查是否存在登录状态
            if (UserCache.getInstance().isLoggedIn()) {
                cartItems = ShopSettingsCache.getInstance().getUserCart();
            } else {
                cartItems = ShopSettingsCache.getInstance().getNoLoginCart();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            cartItems = null;
        }
        int noCartCount = 0;
        if (cartItems != null && !cartItems.isEmpty()) {
            // Sums quantities rather than lines, so two lines with quantities 2 and 3 give 5.
            for (LineItems item : cartItems) {
                noCartCount += item.getQuantity();
            }
        }
        return noCartCount;
    }

    /**
     * 构建JSON字符串
     *
     * @param cartItems    购物车商品
     * @param discountCode 优惠码
     * @return JSON 字符串，购物车为 null 时为空字符串
     */
    public static String buildCartParamJson(List<LineItems> cartItems, String discountCode) {
        // A null cart returns "" before any JSON is built; an empty cart, or one with nothing
        // checked, still gives JSON with an empty line_items list.
        AldanoProductShoppingCartParamBean paramBean = new AldanoProductShoppingCartParamBean();
        paramBean.setDiscount_code(discountCode);
        ArrayList<AldanoProductShoppingCartParamBean.CartItems> ll = new ArrayList<>();
        if (cartItems == null) return "";
        for (LineItems li : cartItems) {
            // 仅仅获取选中状态的值
            if (!"1".equals(li.getWhether_checked())) continue;
            AldanoProductShoppingCartParamBean.CartItems ci = new AldanoProductShoppingCartParamBean.CartItems();
            ci.setVariant_id(li.getVariant_id());
            ci.setQuantity(li.getQuantity());
            ll.add(ci);
        }
        paramBean.setLine_items(ll);
        return JsonUtils.toJson(paramBean);
    }

    /**
     * 构建JSON字符串 新增送礼功能
     *
     * @param cartItems      购物车商品
     * @param discountCode   优惠码
     * @param recipientEmail 收礼人邮箱
     * @return JSON 字符串，购物车为 null 时为空字符串
     */
    public static String buildCartParamJsonWithGift(List<LineItems> cartItems, String discountCode, String recipientEmail) {
        // Same as buildCartParamJson, plus a gift attribute when a recipient email is given.
        AldanoProductShoppingCartParamBean paramBean = new AldanoProductShoppingCartParamBean();
        paramBean.setDiscount_code(discountCode);
        AldanoProductShoppingCartParamBean.GiftCardAttribute gca = null;
        if (!TextUtils.isEmpty(recipientEmail)) {
            // One attribute object is created and attached to every checked line, so they all
            // share the same recipient email.
            gca = new AldanoProductShoppingCartParamBean.GiftCardAttribute();
            gca.setRecipient_email(recipientEmail);
        }
        ArrayList<AldanoProductShoppingCartParamBean.CartItems> ll = new ArrayList<>();
        if (cartItems == null) return "";
        for (LineItems li : cartItems) {
            // 仅仅获取选中状态的值
            if (!"1".equals(li.getWhether_checked())) continue;
            AldanoProductShoppingCartParamBean.CartItems ci = new AldanoProductShoppingCartParamBean.CartItems();
            ci.setVariant_id(li.getVariant_id());
            ci.setQuantity(li.getQuantity());
            if (gca != null) {
                ci.setGift_card_attribute(gca);
            }
            ll.add(ci);
        }
        paramBean.setLine_items(ll);
        return JsonUtils.toJson(paramBean);
    }

    /**
     * 按 "#,###.##" 格式化后，将逗号替换为点
     *
     * @param value 价格
     * @return 格式化后的字符串
     */
    public static String formatPlainPrice(float value) {
        // The commas from plainFormat become dots, so 1234567 gives "1.234.567".
        return plainFormat.format(value).replace(",", ".");
    }


    /**
     * 是否是来自 Aldano Dollars 赋值类型的字段
     *
     * @param codeName 传递的 name
     * @return 返回是否满足
     */
    public static boolean isAldanoDollarsName(String codeName) {
        // Matches either spelling, ignoring case.
        return "Aldano Dollars".equalsIgnoreCase(codeName) ||
                "aldano_dollars".equalsIgnoreCase(codeName);
    }

    /**
     * 是否是来自 Aldano Dollars 查询使用
     *
     * @param voucherType 查询类型
     * @return 返回是否满足
     */
    public static boolean isAldanoDollarsCode(String voucherType) {
        // Unlike isAldanoDollarsName, "Aldano Dollars" matches case-sensitively here. The cd reward
        // codes count as well.
        return "Aldano Dollars".equals(voucherType) ||
                "aldano_dollars".equalsIgnoreCase(voucherType) ||
                isCdRewardCode(voucherType);
    }

    /**
     * Matches any of the three codes without regard to case; isAldanoDollarsCode also accepts
     * these.
     */
    public static boolean isCdRewardCode(String voucherType) {
        return "cdreward".equalsIgnoreCase(voucherType) ||
                "cdcode".equalsIgnoreCase(voucherType) ||
                "cd-rewards".equalsIgnoreCase(voucherType);
    }

    /**
     * 是否是 promo_code 类型
     *
     * @param voucherType 查询类型
     * @return 返回是否满足
     */
    public static boolean isPromoCode(String voucherType) {
        return "promo_code".equalsIgnoreCase(voucherType);
    }


    /**
     * 判断核销类型是否是 voucher
     */
    public static boolean isVoucherType(String voucherType) {
        return "voucher".equalsIgnoreCase(voucherType);
    }

    /**
     * 判断核销类型是否属于指定的 Campaign 类型
     */
    public static boolean isFlashSaleCampaign(String voucherType) {
        // Only these three exact names match, ignoring case.
        return "campaign-flashsalejune18".equalsIgnoreCase(voucherType) ||
                "campaign-flashsaleoct18".equalsIgnoreCase(voucherType) ||
                "campaign-flashsaledec18".equalsIgnoreCase(voucherType);
    }

    /**
     * 判断核销类型属于 voucher、Campaign 或者 FlashSale
     */
    public static boolean isVoucherOrCampaign(String voucherType) {
        // True when any of the three checks matches.
        return isVoucherType(voucherType) || isFlashSaleCampaign(voucherType) ||
                isFlashSale(voucherType);
    }

    /**
     * 判断核销类型是否包含限时抢购标识
     */
    public static boolean isFlashSale(String voucherType) {
        // The substring test is case-sensitive for these three spellings only, so "FLASHSALE" is
        // not matched.
        if (TextUtils.isEmpty(voucherType)) return false;
        return voucherType.contains("FlashSale") ||
                voucherType.contains("Flashsale") ||
                voucherType.contains("flashsale");
    }

    /**
     * 是否开启在线支付
     */
    public static boolean isPaymentAvailable() {
        // All three conditions must hold: the city cache has a non-empty gateway list, the user
        // counts as logged in by isUserLoggedIn, and checkout is allowed for the city.
        List<String> paymentGateways = CityCache.getInstance().getPaymentGateways();
        boolean isLoggedIn = isUserLoggedIn();
        boolean isCheckoutAllowed = CityCache.getInstance().isCheckoutAllowed();
        return paymentGateways != null && !paymentGateways.isEmpty() && isLoggedIn && isCheckoutAllowed;
    }

    /**
     * 移除 HTML 注释和 img 标签，传入 null 时返回 null
     */
    public static String stripComments(String html) {
        if (html != null) {
            // Comments are matched non-greedily, so each one is removed on its own; an img tag is
            // removed only when whitespace and attributes follow "<img".
            return html.replaceAll("<!--[\\w\\W]*?-->", "").replaceAll("<img\\s[^>]+>", "");
        } else {
            return null;
        }
    }

    /**
     * Login here is read from the city cache's show-payment flag, not from UserCache.
     */
    public static boolean isUserLoggedIn() {
        return CityCache.getInstance().isShowPayment();
    }

    /**
     * "1" gives "+" and "2" gives "++"; "0", null and any other value give "".
     */
    public static String getStarRatingSymbol(String s) {
        // 按等级返回对应数量的加号
        if ("0".equals(s)) {
            return "";
        } else if ("1".equals(s)) {
            return "+";
        } else if ("2".equals(s)) {
            return "++";
        } else {
            return "";
        }
    }

    /**
     * Builds "d MMM,yyyy,h:mma", a day name and a month name, all separated by commas, then splits
     * on the commas.
     */
    public static String[] formatDateParts(Context context, String dateStr, String timeZone) {
        String[] formattedParts;
        try {
            ConfigurationCache configurationBean = ConfigurationCache.getInstance();

            // 获取当前的语言环境
            String currentLanguage = configurationBean.getLocaleLanguage();
            // 根据当前语言创建 Locale
            Locale configLocal = new Locale(currentLanguage);

            // 时区时间戳
            long timestamp = DateUtils.parseDateTime(dateStr, "yyyy-MM-dd HH:mm:ss", timeZone);

            // 根据语言格式和时区获取实际的日期
            String dateContent = DateUtils.formatDateWithLocale(timestamp, "d MMM,yyyy,h:mma",
                    configLocal, timeZone);
            String dayContent = DateUtils.formatDayName(context, timestamp, timeZone);
            String monthContent = DateUtils.formatMonthName(context, timestamp, timeZone);

            StringBuilder sb = new StringBuilder(dateContent);
            sb.append(",")
                    .append(dayContent)
                    .append(",")
                    .append(monthContent);

            // Usually yields five entries: day with month, year, time, day name and month name; a
            // comma inside a localized piece would add more.
            formattedParts = sb.toString().split(",");
        } catch (Exception e) {
            // Any failure gives four null entries, so callers that index into the result must
            // handle nulls.
            formattedParts = new String[4];
        }
        return formattedParts;
    }

    /**
     * Computes now plus two weeks (1209600000 ms is 14 days) in the given zone and keeps it.
     */
    public static long getExpiryTimestamp(String timeZone) {
        // A null or empty zone hashes as 0.
        int hash = TextUtils.isEmpty(timeZone) ? 0 : timeZone.hashCode();
        // The cached value is returned while the zone hash stays the same; only the first call or
        // a different zone computes it again.
        if (expiryCacheTime == 0 || expiryCacheHash != hash) {
            // 当前时间加两周，按时区缓存
            expiryCacheTime = DateUtils.getTimeInMillis(System.currentTimeMillis(), timeZone)
                    + 1209600000L;
            expiryCacheHash = hash;
        }
        return expiryCacheTime;
    }

    /**
     * Removes every character that is not an ASCII digit, so "a1b2-3" gives "123".
     */
    public static String digitsOnly(@NonNull String data) {
        Pattern r = Pattern.compile("[^0-9]");
        Matcher m = r.matcher(data);
        return m.replaceAll("");
    }

    /** The number after the first font-size, so "font-size:14px" gives "14"; other numbers are ignored. */
    public static String extractFontSize(@NonNull String style) {
        Matcher m = Pattern.compile("font-size\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)", Pattern.CASE_INSENSITIVE).matcher(style);
        return m.find() ? m.group(1) : "";
    }

    /**
     * 只需要获取到css内的字体名称
     *
     * @param umeng 文本
     * @return 带引号的字体名称，找不到时为空字符串
     */
    public static String extractQuotedFontName(@NonNull String umeng) {
        // Returns the first single-quoted text with its quotes; "font-family:'OpenSans';" gives
        // "'OpenSans'", and double quotes are not matched.
        Pattern p = Pattern.compile("'(.*?)'");
        Matcher m = p.matcher(umeng);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * Returns the raw text of the first style element only; later style elements are ignored, and
     * null is returned when there is none.
     */
    public static String extractStyleContent(String s) {
        Element doc = Jsoup.parse(s);
        if (doc != null) {
            Elements styleEle = doc.select("style");
            if (styleEle != null && !styleEle.isEmpty()) {
                return styleEle.first().data();
            }
        }
        return null;
    }


    /**
     * 根据用户积分等级获取对应选项的价格
     *
     * @param userCache 用户缓存
     * @param datas     集合
     * @return 价格，找不到时为空字符串
     */
    public static String getSelectedOptionPrice(UserCache userCache, List<AvailableOptionBean> datas) {
        // The points level is used as a list index, so level "2" selects the third option's price.
        String userPointsLevel = userCache.getUserPointsLevel();
        String optionPrice = "";
        if (!TextUtils.isEmpty(userPointsLevel)) {
            AvailableOptionBean optionBean = null;
            try {
                // A non-numeric or out-of-range level is logged here and leaves the price as "".
                int select = NumberUtils.parseInt(userPointsLevel);
                optionBean = datas.get(select);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            if (optionBean != null) {
                // 根据server等级获取对应的内容
                optionPrice = optionBean.getPrice();
            }
        }
        return optionPrice;
    }

    /**
     * 获取默认选项的价格
     *
     * @param datas 集合
     * @return 价格
     */
    public static String getDefaultOptionPrice(List<AvailableOptionBean> datas) {
        // Null or empty options give "" before the login check.
        UserCache userCache = UserCache.getInstance();
        String optionPrice = "";
        if (datas == null || datas.isEmpty()) return optionPrice;
        // Logged-in users get the option that matches their points level; everyone else gets the
        // first option.
        if (userCache.isLoggedIn()) {
            optionPrice = getSelectedOptionPrice(userCache, datas);
        } else {
            optionPrice = datas.get(0).getPrice();
        }
        return optionPrice;
    }


    public static class FontStyle {
        public String fontName;
        public String fontSize;
        public int fontResId;

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public int getFontResId() {
            return fontResId;
        }

        public void setFontResId(int fontResId) {
            this.fontResId = fontResId;
        }
    }

    /**
     * 当前城市是否配置了支付网关
     *
     * @return 是否存在
     */
    public static boolean hasPaymentGateways() {
        // Same gateway test as isPaymentAvailable, without the login and checkout conditions.
        List<String> paymentGateways = CityCache.getInstance().getPaymentGateways();
        return paymentGateways != null && !paymentGateways.isEmpty();
    }

    /**
     * 更新购物车显示的内容
     *
     * @param noticeCount 数量角标
     */
    public static void updateCartBadge(TextView noticeCount) {
        // The badge is hidden unless isUserLoggedIn holds, even though getCartItemCount can also
        // count the guest cart.
        if (isUserLoggedIn()) {
            int number = getCartItemCount();
            // More than 99 items shows "..."; 1 to 99 shows the count; 0 hides the badge.
            if (number > 99) {
                noticeCount.setVisibility(View.VISIBLE);
                noticeCount.setText("...");
            } else if (number > 0) {
                noticeCount.setVisibility(View.VISIBLE);
                noticeCount.setText(NumberUtils.valueToString(number));
            } else {
                noticeCount.setVisibility(View.GONE);
            }
        } else {
            noticeCount.setVisibility(View.GONE);
        }
    }

    /** One non-voucher cart line's quantity and restaurant, as the checkout's quantity map sends it. */
    public static class QuantityInfo {
        private int num;
        private String restaurantName;

        public void setNum(int num) {
            this.num = num;
        }

        public void setRestaurantName(String restaurantName) {
            this.restaurantName = restaurantName;
        }
    }
}
