/*
 * Declares a serializable class with no fields or methods of its own.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoTransactionsBean implements Serializable {


}
