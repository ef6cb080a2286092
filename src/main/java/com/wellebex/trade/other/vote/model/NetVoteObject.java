package com.wellebex.trade.other.vote.model;

public class NetVoteObject {
}
