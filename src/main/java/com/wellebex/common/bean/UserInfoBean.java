package com.wellebex.common.bean;

public class UserInfoBean {
}
