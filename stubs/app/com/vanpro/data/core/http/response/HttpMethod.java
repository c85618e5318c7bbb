// Stand-in for the com.vanpro.data.core HTTP library: request methods.
package com.vanpro.data.core.http.response;

public enum HttpMethod {
    GET, POST
}
