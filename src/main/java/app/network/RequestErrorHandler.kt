package app.network

import app.epg.ToastHelper

/** The error side of the API repository: the toasts it reports with. */
class RequestErrorHandler(val toastHelper: ToastHelper)
