/*
 * Holds one public string field, mehet, whose initial value is "ja".
 */
package com.valrilin.rfgml;

public class futhat{

    public String mehet = "ja";
}
