/*
 * Mutable digit list that shuffleDigitKeys fills with 0 to 9 and then draws from.
 */
package com.caldefen.android;

import java.util.ArrayList;

final class DigitPool
{
    public DigitPool(){}
    public final ArrayList digits = new ArrayList();
}
