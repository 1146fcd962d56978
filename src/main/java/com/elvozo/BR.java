/*
 * Data binding property ids: zero stands for all properties, one for viewModel.
 */
package com.elvozo;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
