package com.fenneren.dm.agent.amt;

public class XAMTAgent {
}
