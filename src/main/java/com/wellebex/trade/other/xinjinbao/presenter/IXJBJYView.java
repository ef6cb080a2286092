package com.wellebex.trade.other.xinjinbao.presenter;

public interface IXJBJYView {
}
