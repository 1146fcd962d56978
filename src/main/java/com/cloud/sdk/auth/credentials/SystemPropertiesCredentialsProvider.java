package com.cloud.sdk.auth.credentials;

import com.cloud.sdk.ClientException;
import com.cloud.sdk.util.StringUtils;

/**
 * An credentials provider that loads Cloud credentials
 * from system properties. To use this credentials provider, set the
 * "accessKeyId" and "secretKey" system properties.
 */
public class SystemPropertiesCredentialsProvider implements CredentialsProvider {

    @Override
    public Credentials getCredentials() {
        // Both values are trimmed before the empty check, so a property holding only whitespace
        // counts as missing.
        String accessKeyId = StringUtils.trim(System.getProperty("accessKeyId"));
        String secretKey = StringUtils.trim(System.getProperty("secretKey"));

        // Either key alone is not enough; a missing, empty or blank value for one of them fails
        // the whole lookup.
        if (StringUtils.isNullOrEmpty(accessKeyId) || StringUtils.isNullOrEmpty(secretKey)) {
            throw new ClientException(
                    "Unable to load credentials from Java system "
                            + "properties (accessKeyId and secretKey)");
        }
        return new BasicCredentials(accessKeyId, secretKey);
    }

    /**
     * Properties are read afresh on every getCredentials call, so there is nothing cached to
     * reload here.
     */
    @Override
    public void refresh() {}

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
