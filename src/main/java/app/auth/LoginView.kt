package app.auth

import app.ui.mvp.Presenter

interface LoginView : Presenter
