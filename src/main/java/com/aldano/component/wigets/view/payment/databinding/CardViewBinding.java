/*
 * Holds typed references to the views of the card entry layout so callers can reach them without
 * further lookups. inflate adds that layout into a parent and hands the parent to bind. bind then
 * looks up each required view by id in a fixed order and either builds the binding or throws,
 * naming the first id it could not find. The constructor only stores its arguments. All fields are
 * final, so a binding never changes once built, and getRoot returns the view that was given to
 * bind.
 */
package com.aldano.component.wigets.view.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.adyen.checkout.card.ui.CardNumberInput;
import com.adyen.checkout.card.ui.ExpiryDateInput;
import com.adyen.checkout.card.ui.SecurityCodeInput;
import com.adyen.checkout.card.ui.SocialSecurityNumberInput;
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText;
import com.adyen.checkout.components.ui.view.RoundCornerImageView;
import com.aldano.component.basiclib.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing the
 * concrete layout.
 */
public final class CardViewBinding implements ViewBinding {
  /**
   * The view passed to bind. When the binding comes from inflate, this is the parent container,
   * not the root element of the inflated layout.
   */
  @NonNull
  public final View rootView;

  /**
   * Each remaining field points at a view found under rootView. bind fills every one, so none is
   * null on a binding built there.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView autoCompleteTextViewInstallments;

  @NonNull
  public final LinearLayout cardBrandLogoContainer;

  @NonNull
  public final FrameLayout cardBrandLogoContainerPrimary;

  @NonNull
  public final FrameLayout cardBrandLogoContainerSecondary;

  @NonNull
  public final RoundCornerImageView cardBrandLogoImagePrimary;

  @NonNull
  public final RoundCornerImageView cardBrandLogoImageSecondary;

  @NonNull
  public final AdyenTextInputEditText editTextCardHolder;

  @NonNull
  public final CardNumberInput editTextCardNumber;

  @NonNull
  public final ExpiryDateInput editTextExpiryDate;

  @NonNull
  public final AdyenTextInputEditText editTextKcpBirthDateOrTaxNumber;

  @NonNull
  public final AdyenTextInputEditText editTextKcpCardPassword;

  @NonNull
  public final AdyenTextInputEditText editTextPostalCode;

  @NonNull
  public final SecurityCodeInput editTextSecurityCode;

  @NonNull
  public final SocialSecurityNumberInput editTextSocialSecurityNumber;

  @NonNull
  public final SwitchCompat switchStorePaymentMethod;

  @NonNull
  public final TextInputLayout textInputLayoutCardHolder;

  @NonNull
  public final TextInputLayout textInputLayoutCardNumber;

  @NonNull
  public final TextInputLayout textInputLayoutExpiryDate;

  @NonNull
  public final TextInputLayout textInputLayoutInstallments;

  @NonNull
  public final TextInputLayout textInputLayoutKcpBirthDateOrTaxNumber;

  @NonNull
  public final TextInputLayout textInputLayoutKcpCardPassword;

  @NonNull
  public final TextInputLayout textInputLayoutPostalCode;

  @NonNull
  public final TextInputLayout textInputLayoutSecurityCode;

  @NonNull
  public final TextInputLayout textInputLayoutSocialSecurityNumber;

  /**
   * Stores the arguments as given, without checks. bind is the path that guarantees each value is
   * non-null, because it stops before reaching this constructor when any lookup fails.
   */
  public CardViewBinding(@NonNull View rootView,
      @NonNull AppCompatAutoCompleteTextView autoCompleteTextViewInstallments,
      @NonNull LinearLayout cardBrandLogoContainer,
      @NonNull FrameLayout cardBrandLogoContainerPrimary,
      @NonNull FrameLayout cardBrandLogoContainerSecondary,
      @NonNull RoundCornerImageView cardBrandLogoImagePrimary,
      @NonNull RoundCornerImageView cardBrandLogoImageSecondary,
      @NonNull AdyenTextInputEditText editTextCardHolder, @NonNull CardNumberInput editTextCardNumber,
      @NonNull ExpiryDateInput editTextExpiryDate,
      @NonNull AdyenTextInputEditText editTextKcpBirthDateOrTaxNumber,
      @NonNull AdyenTextInputEditText editTextKcpCardPassword,
      @NonNull AdyenTextInputEditText editTextPostalCode,
      @NonNull SecurityCodeInput editTextSecurityCode,
      @NonNull SocialSecurityNumberInput editTextSocialSecurityNumber,
      @NonNull SwitchCompat switchStorePaymentMethod,
      @NonNull TextInputLayout textInputLayoutCardHolder,
      @NonNull TextInputLayout textInputLayoutCardNumber,
      @NonNull TextInputLayout textInputLayoutExpiryDate,
      @NonNull TextInputLayout textInputLayoutInstallments,
      @NonNull TextInputLayout textInputLayoutKcpBirthDateOrTaxNumber,
      @NonNull TextInputLayout textInputLayoutKcpCardPassword,
      @NonNull TextInputLayout textInputLayoutPostalCode,
      @NonNull TextInputLayout textInputLayoutSecurityCode,
      @NonNull TextInputLayout textInputLayoutSocialSecurityNumber) {
    this.rootView = rootView;
    this.autoCompleteTextViewInstallments = autoCompleteTextViewInstallments;
    this.cardBrandLogoContainer = cardBrandLogoContainer;
    this.cardBrandLogoContainerPrimary = cardBrandLogoContainerPrimary;
    this.cardBrandLogoContainerSecondary = cardBrandLogoContainerSecondary;
    this.cardBrandLogoImagePrimary = cardBrandLogoImagePrimary;
    this.cardBrandLogoImageSecondary = cardBrandLogoImageSecondary;
    this.editTextCardHolder = editTextCardHolder;
    this.editTextCardNumber = editTextCardNumber;
    this.editTextExpiryDate = editTextExpiryDate;
    this.editTextKcpBirthDateOrTaxNumber = editTextKcpBirthDateOrTaxNumber;
    this.editTextKcpCardPassword = editTextKcpCardPassword;
    this.editTextPostalCode = editTextPostalCode;
    this.editTextSecurityCode = editTextSecurityCode;
    this.editTextSocialSecurityNumber = editTextSocialSecurityNumber;
    this.switchStorePaymentMethod = switchStorePaymentMethod;
    this.textInputLayoutCardHolder = textInputLayoutCardHolder;
    this.textInputLayoutCardNumber = textInputLayoutCardNumber;
    this.textInputLayoutExpiryDate = textInputLayoutExpiryDate;
    this.textInputLayoutInstallments = textInputLayoutInstallments;
    this.textInputLayoutKcpBirthDateOrTaxNumber = textInputLayoutKcpBirthDateOrTaxNumber;
    this.textInputLayoutKcpCardPassword = textInputLayoutKcpCardPassword;
    this.textInputLayoutPostalCode = textInputLayoutPostalCode;
    this.textInputLayoutSecurityCode = textInputLayoutSecurityCode;
    this.textInputLayoutSocialSecurityNumber = textInputLayoutSocialSecurityNumber;
  }

  /**
   * Returns whatever view bind received. After inflate, that is the parent container and the card
   * views are its descendants.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Searches rootView and its descendants for 24 required view ids, one after another, and builds
   * the binding only when all are found. A missing id ends the search at once with a
   * NullPointerException.
   */
  @NonNull
  public static CardViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before every lookup. After a break it
    // therefore still holds the id that failed, which the error message then uses.
    int id;
    // A labeled block used as a single exit. Any break skips the return at the end of the block
    // and lands on the throw below.
    missingId: {
      id = R.id.autoCompleteTextView_installments;
      // The generic findViewById result is cast to the declared type on assignment. A view with
      // this id but of another type raises ClassCastException rather than reaching the null check.
      AppCompatAutoCompleteTextView autoCompleteTextViewInstallments = rootView.findViewById(id);
      // Checks stop at the first null, so later ids are never looked up. For example, if
      // cardBrandLogo_container_secondary is absent, id holds that value and the message names
      // only it, even if other views are missing too.
      if (autoCompleteTextViewInstallments == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_container;
      LinearLayout cardBrandLogoContainer = rootView.findViewById(id);
      if (cardBrandLogoContainer == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_container_primary;
      FrameLayout cardBrandLogoContainerPrimary = rootView.findViewById(id);
      if (cardBrandLogoContainerPrimary == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_container_secondary;
      FrameLayout cardBrandLogoContainerSecondary = rootView.findViewById(id);
      if (cardBrandLogoContainerSecondary == null) {
        break missingId;
      }

      // The primary and secondary logo images are looked up on their own, separately from their
      // FrameLayout containers, so the layout must contain both the containers and the images.
      id = R.id.cardBrandLogo_imageView_primary;
      RoundCornerImageView cardBrandLogoImagePrimary = rootView.findViewById(id);
      if (cardBrandLogoImagePrimary == null) {
        break missingId;
      }

      id = R.id.cardBrandLogo_imageView_secondary;
      RoundCornerImageView cardBrandLogoImageSecondary = rootView.findViewById(id);
      if (cardBrandLogoImageSecondary == null) {
        break missingId;
      }

      id = R.id.editText_cardHolder;
      AdyenTextInputEditText editTextCardHolder = rootView.findViewById(id);
      if (editTextCardHolder == null) {
        break missingId;
      }

      id = R.id.editText_cardNumber;
      CardNumberInput editTextCardNumber = rootView.findViewById(id);
      if (editTextCardNumber == null) {
        break missingId;
      }

      id = R.id.editText_expiryDate;
      ExpiryDateInput editTextExpiryDate = rootView.findViewById(id);
      if (editTextExpiryDate == null) {
        break missingId;
      }

      id = R.id.editText_kcpBirthDateOrTaxNumber;
      AdyenTextInputEditText editTextKcpBirthDateOrTaxNumber = rootView.findViewById(id);
      if (editTextKcpBirthDateOrTaxNumber == null) {
        break missingId;
      }

      id = R.id.editText_kcpCardPassword;
      AdyenTextInputEditText editTextKcpCardPassword = rootView.findViewById(id);
      if (editTextKcpCardPassword == null) {
        break missingId;
      }

      id = R.id.editText_postalCode;
      AdyenTextInputEditText editTextPostalCode = rootView.findViewById(id);
      if (editTextPostalCode == null) {
        break missingId;
      }

      id = R.id.editText_securityCode;
      SecurityCodeInput editTextSecurityCode = rootView.findViewById(id);
      if (editTextSecurityCode == null) {
        break missingId;
      }

      id = R.id.editText_socialSecurityNumber;
      SocialSecurityNumberInput editTextSocialSecurityNumber = rootView.findViewById(id);
      if (editTextSocialSecurityNumber == null) {
        break missingId;
      }

      // The store-payment switch is required here like the text fields, so a layout without it
      // cannot be bound at all.
      id = R.id.switch_storePaymentMethod;
      SwitchCompat switchStorePaymentMethod = rootView.findViewById(id);
      if (switchStorePaymentMethod == null) {
        break missingId;
      }

      id = R.id.textInputLayout_cardHolder;
      TextInputLayout textInputLayoutCardHolder = rootView.findViewById(id);
      if (textInputLayoutCardHolder == null) {
        break missingId;
      }

      id = R.id.textInputLayout_cardNumber;
      TextInputLayout textInputLayoutCardNumber = rootView.findViewById(id);
      if (textInputLayoutCardNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayout_expiryDate;
      TextInputLayout textInputLayoutExpiryDate = rootView.findViewById(id);
      if (textInputLayoutExpiryDate == null) {
        break missingId;
      }

      id = R.id.textInputLayout_installments;
      TextInputLayout textInputLayoutInstallments = rootView.findViewById(id);
      if (textInputLayoutInstallments == null) {
        break missingId;
      }

      id = R.id.textInputLayout_kcpBirthDateOrTaxNumber;
      TextInputLayout textInputLayoutKcpBirthDateOrTaxNumber = rootView.findViewById(id);
      if (textInputLayoutKcpBirthDateOrTaxNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayout_kcpCardPassword;
      TextInputLayout textInputLayoutKcpCardPassword = rootView.findViewById(id);
      if (textInputLayoutKcpCardPassword == null) {
        break missingId;
      }

      id = R.id.textInputLayout_postalCode;
      TextInputLayout textInputLayoutPostalCode = rootView.findViewById(id);
      if (textInputLayoutPostalCode == null) {
        break missingId;
      }

      id = R.id.textInputLayout_securityCode;
      TextInputLayout textInputLayoutSecurityCode = rootView.findViewById(id);
      if (textInputLayoutSecurityCode == null) {
        break missingId;
      }

      id = R.id.textInputLayout_socialSecurityNumber;
      TextInputLayout textInputLayoutSocialSecurityNumber = rootView.findViewById(id);
      if (textInputLayoutSocialSecurityNumber == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null views. The arguments follow the
      // constructor's parameter order exactly, with rootView first.
      return new CardViewBinding(rootView, autoCompleteTextViewInstallments, cardBrandLogoContainer,
          cardBrandLogoContainerPrimary, cardBrandLogoContainerSecondary,
          cardBrandLogoImagePrimary, cardBrandLogoImageSecondary, editTextCardHolder,
          editTextCardNumber, editTextExpiryDate, editTextKcpBirthDateOrTaxNumber,
          editTextKcpCardPassword, editTextPostalCode, editTextSecurityCode,
          editTextSocialSecurityNumber, switchStorePaymentMethod, textInputLayoutCardHolder,
          textInputLayoutCardNumber, textInputLayoutExpiryDate, textInputLayoutInstallments,
          textInputLayoutKcpBirthDateOrTaxNumber, textInputLayoutKcpCardPassword,
          textInputLayoutPostalCode, textInputLayoutSecurityCode,
          textInputLayoutSocialSecurityNumber);
    }
    // getResources().getResourceName turns the numeric id into its full package:type/entry name,
    // so the message shows a readable name rather than a number. For an id the resources do not
    // know, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view with a NullPointerException whose message starts with "Missing
    // required view with ID: ". Callers that handle a failed bind should expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Requires a parent, because the layout is always attached to it and the binding is built from
   * that parent.
   */
  @NonNull
  public static CardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the message "parent" before anything is inflated, so a null parent leaves no
    // partial view hierarchy behind.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated views to parent as
    // children.
    inflater.inflate(R.layout.card_view, parent);
    // Binding the parent means every lookup searches all of parent's descendants. If parent
    // already holds views with the same ids, for example from an earlier inflate call, those may
    // be returned instead of the newly added ones.
    return bind(parent);
  }
}
