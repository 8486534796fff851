package fmm.server;

import D0.p_2;

import app.policy.PolicyClientBase;

/** Listener of an enveloped server request: the wrapped reply is parsed by the client. */
public final class ResponseCallback implements p_2 {
    public final BaseServerClient client;
    public final int attestType;
    public final PolicyClientBase policyClient;

    public ResponseCallback(BaseServerClient client, int attestType, PolicyClientBase policyClient) {
        this.client = client;
        this.attestType = attestType;
        this.policyClient = policyClient;
    }

    @Override
    public void p(Object response) {
        this.client.parseResponse((String) response, this.policyClient, this.attestType);
    }
}
