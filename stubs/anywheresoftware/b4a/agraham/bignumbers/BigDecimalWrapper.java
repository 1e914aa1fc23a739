// Stand-in for the BigNumbers library's BigDecimal (no registry serves it), over java.math.BigDecimal.
package anywheresoftware.b4a.agraham.bignumbers;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BigDecimalWrapper {
    private BigDecimal value;

    public void Initialize(String value) {
        this.value = new BigDecimal(value);
    }

    public int Precision() {
        return value.precision();
    }

    public int Scale() {
        return value.scale();
    }

    /** Rounds to the given number of significant digits; mode is a java.math.RoundingMode number. */
    public void Round(int digits, int mode) {
        value = value.round(new MathContext(digits, RoundingMode.valueOf(mode)));
    }

    public double DoubleValue() {
        return value.doubleValue();
    }
}
