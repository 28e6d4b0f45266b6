/*
 * Builds the list of payment-method card beans shown at checkout from the current city's payment
 * gateway mappings and decides which one starts selected. loadCreditCards reads the mappings from
 * CityCache and converts each through buildCreditCardList and createCreditCard, dropping stripe,
 * duplicate brands, and every entry when the payment or checkout switch is off. selectDefaultCard
 * then applies a priority chain: the is_default flag, then paylah, then the first jokul or
 * siampay, and finally a remembered preference from ShopSettingsCache, which wins when it matches.
 * resolveGatewayName maps a card back to its gateway id using the same mappings.
 */
package app.booking;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;

import java.util.ArrayList;
import java.util.List;

import app.abtest.RemoteConfigManager;
import app.cache.CityCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;

/**
 * 信用卡数据处理器
 * 模块负责职责：
 * 1. 将城市的支付网关数据转化为ChopeCreditCardBean对象，然后显示在支付渠道上
 */
public class PaymentMethodHelper {

    /**
     * The helper keeps no fields of its own, so the shared instance only saves allocations; all
     * inputs come from the caches.
     */
    public static PaymentMethodHelper instance;

    public static PaymentMethodHelper getInstance() {
        if (instance == null) {
            instance = new PaymentMethodHelper();
        }
        return instance;
    }

    public List<AldanoCreditCardBean> getCreditCards() {
        return loadCreditCards(null);
    }

    /**
     * A null or empty list is replaced by a new one, while a non-empty list is appended to, and
     * its existing cards block gateways with the same brand. Selection runs only when the city has
     * mappings, so with none the list returns with its flags untouched.
     */
    public List<AldanoCreditCardBean> loadCreditCards(List<AldanoCreditCardBean> creditCards) {
        if (creditCards == null || creditCards.isEmpty()) {
            creditCards = new ArrayList<>();
        }

        List<AldanoCityBean.PaymentGatewaysBean> mappings = getPaymentGateways();
        if (mappings != null && !mappings.isEmpty()) {
            buildCreditCardList(mappings, creditCards);
            selectDefaultCard(creditCards);
        }
        return creditCards;
    }

    /**
     * Returns null when there is no current city; otherwise the city's mapping list, which may
     * itself be null.
     */
    public final List<AldanoCityBean.PaymentGatewaysBean> getPaymentGateways() {
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        if (city == null) {
            return null;
        }
        return city.getPayment_gateway_mapping();
    }

    /**
     * 把PaymentGatewaysBean数据转换成ChopeCreditCardBean对象
     */
    public final List<AldanoCreditCardBean> buildCreditCardList(List<AldanoCityBean.PaymentGatewaysBean> mappings,
                                                               List<AldanoCreditCardBean> result) {
        // This returns a fresh empty list, not result, so callers must use the return value;
        // loadCreditCards never reaches this branch because it checks the mappings first.
        if (mappings == null || mappings.isEmpty()) {
            return new ArrayList<>();
        }

        for (AldanoCityBean.PaymentGatewaysBean mapping : mappings) {
            // 过滤Stripe
            if ("stripe".equalsIgnoreCase(mapping.getPayment_method())) {
                continue;
            }
            // 去重过滤
            if (containsBrand(mapping.getPayment_method(), result)) {
                continue;
            }

            // A null bean (switch off, empty code, unusable Nets) is simply not added.
            AldanoCreditCardBean bean = createCreditCard(mapping);
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    public final AldanoCreditCardBean createCreditCard(AldanoCityBean.PaymentGatewaysBean mapping) {
        // 支付开关开启的时候才显示到列表上
        if (!isPaymentEnabled()) {
            return null;
        }

        String paymentCode = mapping.getPayment_method();
        if (TextUtils.isEmpty(paymentCode)) {
            return null;
        }

        AldanoCreditCardBean bean = new AldanoCreditCardBean();
        // Brand keeps the raw payment method code, while the last4 field carries the gateway
        // display name, which containsLast4 and selectSavedCard compare against.
        bean.setBrand(paymentCode);
        // 显示名称
        bean.setLast4(mapping.getPayment_gateway_name());

        // fillNetsCardInfo returns null when the remote flag is off or the user has no registered
        // Nets card, so the whole Nets entry is dropped.
        if ("nets".equalsIgnoreCase(paymentCode)) {
            bean = fillNetsCardInfo(bean);
        }


        return bean;
    }

    /**
     * 将Credit Card的品牌映射为支付网关名称
     */
    public String resolveGatewayName(AldanoCreditCardBean card) {
        // Three outcomes: "0" for a null card, an empty brand or no match, and "" when the current
        // city has no mappings.
        if (card == null || TextUtils.isEmpty(card.getBrand())) {
            return "0";
        }

        List<AldanoCityBean.PaymentGatewaysBean> mappings = getPaymentGateways();
        if (mappings == null || mappings.isEmpty()) {
            return "";
        }

        String brand = card.getBrand();
        String customerId = card.getCustomer_id();
        // A card with a customer id is treated as a saved Stripe card, and its brand is ignored.
        // For brand "visa" with a customer id and mappings [grabpay→g1, stripe→s1], the result is
        // "s1". Here "stripe" must match exactly, unlike the case-insensitive filter in
        // buildCreditCardList.
        for (AldanoCityBean.PaymentGatewaysBean mapping : mappings) {
            if (!TextUtils.isEmpty(customerId)) {
                if (TextUtils.equals("stripe", mapping.getPayment_method())) {
                    return mapping.getPayment_gateway();
                }
                continue;
            }
            // Otherwise the first mapping whose payment method equals the brand exactly supplies
            // the gateway.
            if (!TextUtils.isEmpty(brand) && brand.equals(mapping.getPayment_method())) {
                return mapping.getPayment_gateway();
            }
        }
        return "0";
    }


    /**
     * Exact, case-sensitive brand comparison; false for an empty brand or an empty or null list.
     */
    public final boolean containsBrand(String brand, List<AldanoCreditCardBean> cards) {
        if (TextUtils.isEmpty(brand) || cards == null || cards.isEmpty()) {
            return false;
        }
        for (AldanoCreditCardBean card : cards) {
            if (brand.equals(card.getBrand())) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsLast4(String last4, List<AldanoCreditCardBean> cards) {
        if (TextUtils.isEmpty(last4)) {
            return false;
        }
        if (cards == null || cards.isEmpty()) {
            return false;
        }
        for (AldanoCreditCardBean card : cards) {
            if (last4.equals(card.getLast4())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the gateway switch and the checkout flag from CityCache must be on.
     */
    public final boolean isPaymentEnabled() {
        // 支付开关
        boolean paymentSwitch = isGatewayEnabled();
        boolean checkoutEnabled = CityCache.getInstance().isCheckoutAllowed();

        return paymentSwitch && checkoutEnabled;
    }

    public final boolean isGatewayEnabled() {
        return CityCache.getInstance().isShowPayment();
    }

    /**
     * 选中第一个paylah支付方式，找到时返回true
     */
    public static boolean selectPaylahCard(List<AldanoCreditCardBean> creditCards) {
        // The paylah setting is read for each card, so when it is off nothing is selected and the
        // result is false. Only the first paylah card is marked, and other flags are not cleared
        // here. creditCards must not be null.
        for (AldanoCreditCardBean card : creditCards) {
            if (card != null && ShopSettingsCache.getInstance().isPayLahUsed() && "paylah".equals(card.getBrand())) {
                card.setSelected(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 选择默认的信用卡
     */
    public final void selectDefaultCard(List<AldanoCreditCardBean> creditCards) {
        // markDefaultCard runs first and overwrites every card's selected flag, so the later steps
        // each add at most one selection to an otherwise clean list.
        boolean hasDefaultSelected = markDefaultCard(creditCards);
        // 如果没有默认,尝试选中paylah支付方式
        if (!hasDefaultSelected) {
            hasDefaultSelected = selectPaylahCard(creditCards);
        }

        // 没有选中任何支付方式, 选中第一个jokul或siampay
        if (!hasDefaultSelected) {
            // Whichever of jokul or siampay comes first in list order wins; for example, [siampay,
            // jokul] selects siampay.
            for (AldanoCreditCardBean card : creditCards) {
                if (card == null) {
                    continue;
                }
                if ("jokul".equals(card.getBrand())) {
                    card.setSelected(true);
                    break;
                } else if ("siampay".equals(card.getBrand())) {
                    card.setSelected(true);
                    break;
                }
            }
        }

        // Runs whatever the earlier steps chose. When the saved preference matches a card, it
        // replaces the whole selection.
        selectSavedCard(creditCards);
    }

    /**
     * 标记默认的信用卡
     */
    public final boolean markDefaultCard(List<AldanoCreditCardBean> creditCards) {
        boolean isDefaultExist = false;

        for (AldanoCreditCardBean creditCard : creditCards) {
            // Only the exact string "1" counts as default, and every card's flag is set, including
            // to false, which clears selections left from a previous pass.
            boolean isDefault = "1".equals(creditCard.getIs_default());
            creditCard.setSelected(isDefault);
            if (isDefault) {
                isDefaultExist = true;
            }
        }
        return isDefaultExist;
    }


    /**
     * 填充Nets卡信息
     */
    public final AldanoCreditCardBean fillNetsCardInfo(AldanoCreditCardBean creditCard) {
        // The remote config value must equal "1", ignoring case, and the user must also have a
        // registered Nets card; otherwise the card is discarded.
        boolean isNetsEnabled = "1".equalsIgnoreCase(RemoteConfigManager.getInstance().getConfigValue("NetsPay_Payment_Method_v1_String"));
        if (!isNetsEnabled || !UserCache.getInstance().isUserRegisteredNetsCard()) {
            return null;
        }
        // 用户已注册Nets卡
        creditCard.setCard_id(UserCache.getInstance().getNetsCardId());
        // Display text is the card's last four digits, then " - ", then the bank name.
        creditCard.setNETSCardInfo(UserCache.getInstance().getNetsCardLast4Digits() + " - " + UserCache.getInstance().getNetsCardBank());
        creditCard.setNETSCardExpireInfo(UserCache.getInstance().getNetsCardExpireDate());
        creditCard.setType(3);
        return creditCard;
    }

    /**
     * 选择记录的支付卡
     */
    public final void selectSavedCard(List<AldanoCreditCardBean> creditCards) {
        // The preference is stored as the value kept in last4, which for these beans is the
        // gateway display name.
        String savedCard = ShopSettingsCache.getInstance().getPreferPaymethod();
        if (TextUtils.isEmpty(savedCard)) {
            return;
        }

        // With no matching card the current selection is kept rather than cleared.
        if (!containsLast4(savedCard, creditCards)) {
            return;
        }

        for (AldanoCreditCardBean card : creditCards) {
            // Every card's flag is rewritten. For saved "GrabPay" and cards [PayLah selected,
            // GrabPay], PayLah becomes unselected and GrabPay selected; cards sharing that value
            // are all selected.
            card.setSelected(TextUtils.equals(card.getLast4(), savedCard));
        }
    }


}
