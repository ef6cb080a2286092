package com.wellebex.h5update;

public class H5ResourceUpdateSession {
}
