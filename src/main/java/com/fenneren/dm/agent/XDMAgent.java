package com.fenneren.dm.agent;

public class XDMAgent {
}
