/*
 * An empty class that holds no fields and defines no methods.
 */
package co.valmera.app.data.model.dynamiccards.CarouselEvents

class CarouselEventsBaseResponseModel
