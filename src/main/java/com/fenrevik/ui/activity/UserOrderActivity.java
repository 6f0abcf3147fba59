package com.fenrevik.ui.activity;
public class UserOrderActivity extends com.fenrevik.ui.base.BaseActivity {}
