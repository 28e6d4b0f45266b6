/*
 * Turns stored payment methods into a JSON array string of display labels through
 * JsonUtils.toJson.
 */
package app.payment.analytics;

import android.text.TextUtils;

import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;

/**
 * Simple helper for formatting the saved card list.
 */
public class SavedCardSummaryFormatter {

	public String formatCardList(List<StoredPaymentMethod> storedPaymentMethodList) {
		String cardListJson = "";
		// A null list returns an empty string rather than JSON, so callers get no array at all.
		if (storedPaymentMethodList != null) {
			List<String> cards = new ArrayList<>();
			for (StoredPaymentMethod storedPaymentMethod : storedPaymentMethodList) {
				String name = storedPaymentMethod.getName();
				// Entries with an empty name are dropped. A name Visa with last four 1234 becomes
				// Visa - 1234, while an empty last four leaves just Visa.
				if (!TextUtils.isEmpty(name)) {
					if (!TextUtils.isEmpty(storedPaymentMethod.getLastFour())) {
						name = name + " - " + storedPaymentMethod.getLastFour();
					}
					cards.add(name);
				}
			}
			cardListJson = JsonUtils.toJson(cards);
		}
		return cardListJson;
	}
}
