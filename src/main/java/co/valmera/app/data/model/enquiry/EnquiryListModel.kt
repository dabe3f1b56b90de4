/*
 * An empty enquiry class with no members at all.
 */
package co.valmera.app.data.model.enquiry

class EnquiryListModel
