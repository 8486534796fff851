package fmm.server;

import com.android.volley.Response;

import app.policy.PolicyClientBase;

/** Listener of an enveloped server request: the wrapped reply is parsed by the client. */
public final class ResponseCallback implements Response.Listener<Object> {
    public final BaseServerClient client;
    public final int attestType;
    public final PolicyClientBase policyClient;

    public ResponseCallback(BaseServerClient client, int attestType, PolicyClientBase policyClient) {
        this.client = client;
        this.attestType = attestType;
        this.policyClient = policyClient;
    }

    @Override
    public void onResponse(Object response) {
        this.client.parseResponse((String) response, this.policyClient, this.attestType);
    }
}
