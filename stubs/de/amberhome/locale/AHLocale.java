// Stand-in for the AHLocale library (no registry serves it), over java.util.Locale and
// java.text.DecimalFormatSymbols.
package de.amberhome.locale;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AHLocale {
    private Locale locale = Locale.getDefault();

    /** locale: a language tag such as "it", "it_IT" or "it-IT". */
    public void Initialize2(String locale) {
        this.locale = Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public String getCurrencySymbol() {
        return DecimalFormatSymbols.getInstance(locale).getCurrencySymbol();
    }
}
