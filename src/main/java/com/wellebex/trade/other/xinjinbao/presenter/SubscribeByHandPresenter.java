package com.wellebex.trade.other.xinjinbao.presenter;

public class SubscribeByHandPresenter {
}
