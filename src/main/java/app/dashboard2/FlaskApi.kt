/*
 * Declares a Retrofit service with no endpoints, whose lazily built client is exposed through
 * factory.
 */
package app.dashboard2

import app.ui.LazyRetrofitService

interface FlaskApi {
    object FlaskApiFactory : LazyRetrofitService<FlaskApi>(
        baseUrl = "https://flask-server.example/flaskapp/",
        serviceClass = FlaskApi::class.java
    )

    companion object {
        val factory = FlaskApiFactory
    }
}
