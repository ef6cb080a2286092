package com.wellebex.webgmu;

public class WebGMUFragment {
}
